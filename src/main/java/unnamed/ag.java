/*
 * Generic subclass of ai that fixes three of its type parameters to dc, fo and ez and makes the
 * superclass setters chainable with ag as the return type. Each a(...) overload calls a superclass
 * method and returns this. The b(...), c(int) and d(int) overrides declared with ai return types
 * forward to those overloads, so calls made through an ai reference reach the same superclass
 * targets. Every instance starts with c() applied.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

public class ag<ModelType> extends ai<ModelType, dc, fo, ez> {
    ag(Context context, Class<ModelType> modelClass, gv<ModelType, dc, fo, ez> streamModelLoader,
       ak imageLoader, gm requestTracker, gg modelLoadFactory) {
        super(context, modelClass, streamModelLoader, ez.class, imageLoader, requestTracker, modelLoadFactory);
        // c() passes a new hc to the superclass before the constructor returns.
        c();
    }

    /**
     * a() and b() each pass a one-element array, from c.c() or c.d() respectively, to the varargs
     * overload; f() calls a() and e() calls b().
     */
    public ag<ModelType> a() {
        return a(new be[]{c.c()});
    }

    public ag<ModelType> a(int resourceId) {
        super.d(resourceId);
        return this;
    }

    public ag<ModelType> a(int width, int height) {
        super.b(width, height);
        return this;
    }

    public ag<ModelType> a(az<dc> listener) {
        super.b(listener);
        return this;
    }

    public ag<ModelType> a(ba thumbnail) {
        super.b(thumbnail);
        return this;
    }

    public ag<ModelType> a(bc<dc, fo> decoder) {
        super.b(decoder);
        return this;
    }

    public ag<ModelType> a(bp encoder) {
        super.b(encoder);
        return this;
    }

    public ag<ModelType> a(ModelType model) {
        super.b(model);
        return this;
    }

    public ag<ModelType> a(boolean skip) {
        super.b(skip);
        return this;
    }

    public ag<ModelType> a(be<fo>... transformations) {
        super.b(transformations);
        return this;
    }

    @Override
    public hs<ez> a(ImageView view) {
        return super.a(view);
    }

    public ag<ModelType> b() {
        return a(new be[]{c.d()});
    }

    /**
     * b(int) goes to super.c and a(int) to super.d. The override c(int) maps to b(int) and d(int)
     * maps to a(int), so each name keeps the same superclass target.
     */
    public ag<ModelType> b(int resourceId) {
        super.c(resourceId);
        return this;
    }

    @Override
    public ai b(int width, int height) {
        return a(width, height);
    }

    @Override
    public ai b(az listener) {
        return a(listener);
    }

    @Override
    public ai b(ba thumbnail) {
        return a(thumbnail);
    }

    @Override
    public ai b(bc decoder) {
        return a(decoder);
    }

    @Override
    public ai b(bp encoder) {
        return a(encoder);
    }

    @Override
    public ai b(Object model) {
        return a((ModelType) model);
    }

    @Override
    public ai b(boolean skip) {
        return a(skip);
    }

    @Override
    public ai b(be[] transformations) {
        return a(transformations);
    }

    public final ag<ModelType> c() {
        super.a(new hc());
        return this;
    }

    @Override
    public ai c(int resourceId) {
        return b(resourceId);
    }

    /**
     * clone() and g() both return d(), which casts the result of the superclass g() to ag.
     */
    @Override
    public Object clone() {
        return d();
    }

    public ag<ModelType> d() {
        return (ag) super.g();
    }

    @Override
    public ai d(int resourceId) {
        return a(resourceId);
    }

    @Override
    void e() {
        b();
    }

    @Override
    void f() {
        a();
    }

    @Override
    public ai g() {
        return d();
    }
}
