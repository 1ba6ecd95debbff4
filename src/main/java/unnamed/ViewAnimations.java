/*
 * Fades a view in or out with the app's fade animations, changing its visibility at the point
 * where each animation needs it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalvilix.fl.R;

/**
 * Анимации появления и скрытия view.
 */

public class ViewAnimations {

    /**
     * Делает view видимым и запускает анимацию появления.
     */
    public static void fadeIn(Context context, View view) {
        // Visibility is set before starting, because a view that is not visible would not draw the
        // fade.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
    }

    /**
     * Запускает анимацию исчезновения и по её окончании скрывает view.
     */
    public static void fadeOut(Context context, final View view) {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only when the fade ends lets it play out fully, and GONE also frees the
                // view's layout space.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOutAnimation);
    }
}
