/*
 * Copies a collection into an array in the manner of Collection.toArray, treating size only as a
 * starting capacity. Elements are read from the iterator until it ends: the array grows when more
 * arrive than size promised and is trimmed when fewer do. The second overload writes into the
 * caller's array when it is large enough, or else into a new array of the same component type.
 * When it fills the caller's array only partly, it marks the end with a null.
 */
package unnamed

import java.util.Arrays

object ArrayUtils {
    /**
     * Zero-length result shared by every call on an empty collection; being empty, no caller can
     * write into it.
     */
    private val EMPTY = arrayOfNulls<Any?>(0)

    @JvmStatic
    fun toArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size

        if (size == 0)
            return EMPTY

        val iterator = collection.iterator()

        if (iterator.hasNext()) {
            var array = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                array[i] = iterator.next()
                if (++i >= array.size) {
                    if (!iterator.hasNext())
                        return array

                    // grow by about half
                    var newCapacity = i * 3 + 1 ushr 1
                    // ushr binds looser than the arithmetic, so the capacity is (3i+1)/2: i = 10
                    // gives 31 ushr 1 = 15. If 3i+1 overflowed, the result is no larger than i, so
                    // it is raised to Int.MAX_VALUE - 2, or OutOfMemoryError is thrown once i has
                    // already reached that.
                    if (newCapacity <= i) {
                        if (i < Int.MAX_VALUE - 2)
                            newCapacity = Int.MAX_VALUE - 2
                        else
                            throw OutOfMemoryError()
                    }
                    array = Arrays.copyOf(array, newCapacity)
                } else if (!iterator.hasNext()) {
                    // The iterator ended before the array filled, so the result is cut to the i
                    // elements actually read.
                    return Arrays.copyOf(array, i)
                }
            }
        }
        // Reached when size was nonzero but the iterator yielded nothing.
        return EMPTY
    }

    @JvmStatic
    fun toArray(collection: Collection<*>, target: Array<Any?>?): Array<Any?> {
        if (target == null)
            throw NullPointerException()
        val size = collection.size
        if (size == 0)
            return if (0 < target.size) {
                target[0] = null
                target
            } else return target

        var array: Array<Any?> = target
        val iterator = collection.iterator()

        if (iterator.hasNext()) {

            // A new array is made only when size exceeds the target's length; its component type
            // is taken from target, so a String[] target yields a String[] result.
            if (size > array.size) {
                array = java.lang.reflect.Array
                        .newInstance(target.javaClass.componentType, size) as Array<Any?>
            }

            var i = 0
            while (true) {
                array[i] = iterator.next()
                if (++i >= array.size) {
                    if (!iterator.hasNext())
                        return array

                    // grow by about half
                    var newCapacity = i * 3 + 1 ushr 1
                    if (newCapacity <= i) {
                        if (i < Int.MAX_VALUE - 2)
                            newCapacity = Int.MAX_VALUE - 2
                        else
                            throw OutOfMemoryError()
                    }
                    array = Arrays.copyOf(array, newCapacity)
                } else if (!iterator.hasNext()) {
                    // terminate the caller's array when it was filled in place
                    if (array === target) {
                        target[i] = null
                        return target
                    }
                    return Arrays.copyOf(array, i)
                }
            }
        }
        // Size was nonzero but the iterator was empty, so the caller's array is null-terminated at
        // index 0, as in the empty case above.
        if (target.size > 0) {
            target[0] = null
            return target
        }
        return target
    }
}
