/**
 * Static helpers on 3-element float arrays: normalize scales a vector to unit length in place and
 * leaves a zero vector unchanged, and cross writes x × y into z.
 */
public final class VectorMath
{
    public static void normalize(final float[] a) {
        final float length = (float)Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
        if (length == 0.0) {
            return;
        }
        final float inv = 1.0f / length;
        a[0] *= inv;
        a[1] *= inv;
        a[2] *= inv;
    }
    
    public static void cross(final float[] x, final float[] y, final float[] z) {
        z[0] = x[1] * y[2] - x[2] * y[1];
        z[1] = x[2] * y[0] - x[0] * y[2];
        z[2] = x[0] * y[1] - x[1] * y[0];
    }
}
