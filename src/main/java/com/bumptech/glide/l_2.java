/*
 * Static helpers that share no state, grouped in one class: 3x3 matrix and point arithmetic over
 * DenseMatrix and the point types (homogeneous products, cross-product matrices, outer products,
 * bilinear forms), 2D line construction, intersection and point-to-line measures, two queue-drain
 * loops, GLSL shader source builders, a quad emitter for a libGDX MeshPartBuilder, and small
 * string and URL utilities. Most geometry methods write into a caller-supplied output object and
 * return it. Some allocate that object when the argument is null, and others reject a null one.
 * The drain loops work through caller-owned state: an AtomicLong request counter, or the done,
 * cancelled, accept and leave members of a DrainParent. Calls between methods are few:
 * drainToSubscriber relies on checkTerminated, and x and f forward to extractFileName and
 * addTexturedQuad.
 */
package com.bumptech.glide;

import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;

import coords.Coordinate2D;
import coords.Coordinate2F;

import diagnostics.DebugSettings;

import disposables.DisposableResource;

import draining.DrainHelper;

import effects.Effect;

import errors.SubscriptionException;

import functions.StopCondition;

import geometry.Point2D;
import geometry.Point3D;

import linalg.MatrixOps;

import lines.LineGeneral;
import lines.LineParametric;
import lines.LinePolar;
import lines.LineSegment;

import matrix.DenseMatrix;

import observers.ResultObserver;

import operators.DrainParent;

import plugins.ErrorPlugins;

import queues.ClearableQueue;
import queues.PollableQueue;

import shaders.ShaderSnippets;

import subscribers.ItemSubscriber;

import app.runtime.RuntimeFlags;

import transform.Homography;

import vecmath.Vector32;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and no fields, so callers need no instance and no call depends on an
 * earlier one.
 */
public class l_2 {
    /**
     * Multiplies the 3x3 matrix by the column (x, y, 1), treating the 2D point as homogeneous, and
     * stores all three sums in result without dividing by the third one; transformPointHomogeneous
     * computes the same product but divides. Example: rows (1,0,2), (0,1,3), (0,0,1) and point
     * (4,5) give result (6, 8, 1). result must be non-null, since its fields are assigned
     * directly.
     */
    public static void multiplyPoint2D(DenseMatrix matrix, Point2D point, Point3D result) {
        // Rejects any shape other than 3 by 3 before reading, so the fixed indices 0..2 below stay
        // inside the matrix; the message carries the actual row and column counts.
        if(matrix.numRows != 3 || matrix.numCols != 3)
            throw new IllegalArgumentException("Input matrix must be 3 by 3, not " + matrix.numRows + " " + matrix.numCols);
        // The homogeneous weight of the point; multiplying the third column by 1.0 adds that
        // column as a translation term.
        final double constant = 1.0;
        final double x = point.x;
        final double y = point.y;
        // Component i is row i of the matrix dotted with (x, y, 1); row 2 gives the homogeneous
        // weight, which is kept in result.z rather than divided out.
        result.x = matrix.unsafe_get(0, 0) * x + matrix.unsafe_get(0, 1) * y + matrix.unsafe_get(0, 2) * constant;
        result.y = matrix.unsafe_get(1, 0) * x + matrix.unsafe_get(1, 1) * y + matrix.unsafe_get(1, 2) * constant;
        result.z = matrix.unsafe_get(2, 0) * x + matrix.unsafe_get(2, 1) * y + matrix.unsafe_get(2, 2) * constant;
    }
    
    /**
     * Returns [p]x times the matrix, where p = (point.x, point.y, 1) and [p]x is the cross-product
     * matrix whose product with any w equals p cross w; column j of out is p crossed with column j
     * of the input. data[0..2] are read as the first row, the same layout outerProduct writes.
     * Example: the identity and point (2,3) give rows (0,-1,3), (1,0,-2), (-3,2,0), which is [p]x
     * itself.
     */
    public static DenseMatrix skewTransform2D(final Point2D point, final DenseMatrix matrix, DenseMatrix out){
        if(matrix.numRows != 3 || matrix.numCols != 3)
            throw new IllegalArgumentException("Input matrix must be 3 by 3, not "+matrix.numRows+" "+matrix.numCols);
        // Only the local reference is replaced, so a caller that passes null must take the result
        // from the return value.
        if(out == null)
            out = new DenseMatrix(3,3);
        // All nine inputs are copied into locals before any entry of out is written, so out may be
        // the same matrix as the input; reading the input directly while writing would feed
        // already-overwritten entries into later rows.
        final double px = point.x;
        final double py = point.y;
        final double a = matrix.data[0];
        final double b = matrix.data[1];
        final double c = matrix.data[2];
        final double d = matrix.data[3];
        final double e = matrix.data[4];
        final double f = matrix.data[5];
        final double g = matrix.data[6];
        final double h = matrix.data[7];
        final double ii = matrix.data[8];   
        // The first row is py times the third input row minus the second input row, the expansion
        // of row (0, -1, py) of [p]x; the next two rows follow from (1, 0, -px) and (-py, px, 0).
        out.data[0] = g * py - d;
        out.data[1] = h * py - e;
        out.data[2] = ii * py - f;
        out.data[3] = a - g * px;
        out.data[4] = b - h * px;
        out.data[5] = c - ii * px;
        out.data[6] = d * px - a * py;
        out.data[7] = e * px - b * py;
        out.data[8] = f * px - c * py;
        return out;
    }

    /**
     * Same product as skewTransform2D with a full 3D point: out = [p]x times the matrix for p =
     * (px, py, pz), so each column of out is p crossed with that column of the input. Setting pz
     * to 1 gives exactly the 2D variant's entries. Example: the identity and p = (1,0,0) give rows
     * (0,0,0), (0,0,-1), (0,1,0). A null out is replaced by a new 3x3 matrix.
     */
    public static DenseMatrix skewTransform3D(final Point3D point, final DenseMatrix matrix, DenseMatrix out){
        if(matrix.numRows != 3 || matrix.numCols != 3)
            throw new IllegalArgumentException("Input matrix must be 3 by 3, not "+matrix.numRows+" "+matrix.numCols);
        if(out == null)
            out = new DenseMatrix(3,3);
        // As in the 2D variant, the point and all nine matrix entries are cached before writing,
        // so out may be the input matrix.
        final double px = point.x;
        final double py = point.y;
        final double pz = point.z;
        final double a = matrix.data[0];
        final double b = matrix.data[1];
        final double c = matrix.data[2];
        final double d = matrix.data[3];
        final double e = matrix.data[4];
        final double f = matrix.data[5];
        final double g = matrix.data[6];
        final double h = matrix.data[7];
        final double ii = matrix.data[8];   
        // Rows come from the rows (0, -pz, py), (pz, 0, -px) and (-py, px, 0) of [p]x; the first
        // entry, for instance, is py times g minus pz times d.
        out.data[0] = g * py - d * pz;
        out.data[1] = h * py - e * pz;
        out.data[2] = ii * py - f * pz;
        out.data[3] = a * pz - g * px;
        out.data[4] = b * pz - h * px;
        out.data[5] = pz * c - ii * px;
        out.data[6] = d * px - a * py;
        out.data[7] = e * px - b * py;
        out.data[8] = f * px - c * py;
        return out;
    }

    /**
     * Multiplies the homogeneous row vector (x, y, 1) on the left of A, so each output component
     * is a column of A weighted by x, y and 1; this equals A transposed times (x, y, 1). Example:
     * A with rows (1,0,0), (0,1,0), (5,7,1) and point (1,2) gives (6, 9, 1), the third row acting
     * as a translation. The third component is kept, not divided out.
     */
    public static<T extends Point3D> T multiplyRowVector(DenseMatrix A, Point2D B, T mod) {
        double b0, b1;
        if(A.numRows != 3 || A.numCols != 3)
            throw new IllegalArgumentException("Rotation matrices are 3 by 3.");
        // mod must be supplied: there is no allocation path, and because the shape is checked
        // first, a wrongly sized matrix is reported even when mod is also null.
        if(mod != null) {
            b0 = B.x;
            b1 = B.y;
            // x uses column 0 of A, y column 1 and z column 2; row 2 of each column is added
            // unweighted as the constant term.
            mod.x = A.unsafe_get(0,0) * b0 + A.unsafe_get(1,0) * b1 + A.unsafe_get(2,0);
            mod.y = A.unsafe_get(0,1) * b0 + A.unsafe_get(1,1) * b1 + A.unsafe_get(2,1);
            mod.z = A.unsafe_get(0,2) * b0 + A.unsafe_get(1,2) * b1 + A.unsafe_get(2,2);
            return mod;
        } else {
            throw new IllegalArgumentException("Must provide an instance in mod");
        }
    }

    /**
     * Computes the row vector (x, y, z) times the matrix, which is the transposed matrix applied
     * to the point; for an orthonormal rotation this applies the inverse rotation. Example: rows
     * (0,-1,0), (1,0,0), (0,0,1) and input (1,0,0) give (0,-1,0), whereas multiplyPointTransposed
     * with the same inputs gives (0,1,0). When yMat is null a new instance is made through the
     * input's createNewInstance.
     */
    public static<T extends Point3D> T rotateVector3D(final DenseMatrix xLocalMat, final T rowVec, T yMat){
        double b0,b1,b2;
        if(xLocalMat.numRows != 3 || xLocalMat.numCols != 3)
            throw new IllegalArgumentException("Rotation matrices are 3 by 3.");
        // Both branches read the same three components before any write, so yMat may be the input
        // object itself and still receives the full transformed point.
        if(yMat != null) {
            b0 = rowVec.x;
            b1 = rowVec.y;
            b2 = rowVec.z;
        } else {
            // The cast to T is unchecked, so it relies on createNewInstance producing an object of
            // the caller's type; a different subtype would fail only where the caller uses the
            // result as T.
            yMat = (T) rowVec.createNewInstance();
            b0 = rowVec.x;
            b1 = rowVec.y;
            b2 = rowVec.z;
        }
        // Each output component takes one column of the matrix: x from column 0, y from column 1,
        // z from column 2, weighted by the cached input x, y and z.
        yMat.x = xLocalMat.unsafe_get(2,0)*b2 + (xLocalMat.unsafe_get(1,0)*b1 + xLocalMat.unsafe_get(0,0)*b0);
        yMat.y = xLocalMat.unsafe_get(2,1)*b2 + (xLocalMat.unsafe_get(1,1)*b1 + xLocalMat.unsafe_get(0,1)*b0);
        yMat.z = xLocalMat.unsafe_get(2,2)*b2 + (xLocalMat.unsafe_get(1,2)*b1 + xLocalMat.unsafe_get(0,2)*b0);
        return yMat;
    }
        
    /**
     * Fills out with u times v transposed: entry (i, j) is component i of u times component j of
     * v, stored at data index 3i + j. Example: u = (1,2,3) and v = (4,5,6) give a middle row of
     * (8, 10, 12). A null out is replaced by a new 3x3 matrix that the caller must take from the
     * return value.
     */
    public static DenseMatrix outerProduct(final Point3D u, final Point3D v, DenseMatrix out){
        if(out == null)
            out = new DenseMatrix(3,3);
        // All nine entries are assigned, so a reused out needs no clearing beforehand.
        out.data[0] = u.x*v.x;
        out.data[1] = u.x*v.y;
        out.data[2] = u.x*v.z;
        out.data[3] = u.y*v.x;
        out.data[4] = u.y*v.y;
        out.data[5] = u.y*v.z;
        out.data[6] = u.z*v.x;
        out.data[7] = u.z*v.y;
        out.data[8] = u.z*v.z;
        return out;
    }

    /**
     * Emits queued items to a subscriber against a request counter whose sign bit is kept apart by
     * masking with Long.MIN_VALUE and whose lower 63 bits count outstanding demand; n is a
     * snapshot of that counter. Returns true once it has stopped for good, because the task is
     * cancelled or the queue ran dry and onComplete was sent, and false when demand reached zero
     * with items still queued, leaving them for a later call. dispose must be a
     * DrainHelper.DrainTask, since its cancelled field is what gets read.
     */
    public static <T> boolean drainQueue(long n, ItemSubscriber<? super T> downstream, Queue<T> queue, AtomicLong requested, StopCondition dispose) {
        // e counts the items sent since the last settlement while carrying the same sign bit as n,
        // so the test e != n compares only the counts. Example: if n is Long.MIN_VALUE | 3, e
        // starts at Long.MIN_VALUE and equals n after three onNext calls.
        long e = n & Long.MIN_VALUE;
        while (true) {
            // While the sent count is below demand, each pass checks cancellation, polls one item
            // and forwards it.
            if (e != n) {
                boolean empty;
                try {
                    // The cancel flag is read through a cast; if the cast or the read throws, the
                    // throwable goes to RuntimeFlags.throwIfFatal, and if that returns, the drain
                    // stops as though cancelled. The variable named empty holds this cancel flag
                    // here and the queue-empty test only later.
                    empty = ((DrainHelper.DrainTask) dispose).cancelled;
                } catch (Throwable ex) {
                    RuntimeFlags.throwIfFatal(ex);
                    empty = true;
                }
                if (empty) {
                    return true;
                }
                T t = queue.poll();
                // A null from poll ends the stream: onComplete is signalled and true tells the
                // caller nothing more will be emitted.
                if (t == null) {
                    downstream.onComplete();
                    return true;
                }
                // onNext runs before e is incremented and is not wrapped in a try, so an exception
                // from the subscriber leaves that item uncounted and propagates out of this
                // method.
                downstream.onNext(t);
                e++;
            } else {
                // Demand is used up; after another cancel check, an empty queue completes the
                // stream now instead of waiting for more requests.
                boolean empty;
                try {
                    empty = ((DrainHelper.DrainTask) dispose).cancelled;
                } catch (Throwable ex) {
                    RuntimeFlags.throwIfFatal(ex);
                    empty = true;
                }
                if (empty) {
                    return true;
                }
                empty = queue.isEmpty();
                if (empty) {
                    downstream.onComplete();
                    return true;
                }
                // Re-reads the shared counter; if it moved, more demand arrived while items were
                // sent, so n takes the new value and the loop resumes emitting up to it with e
                // unchanged.
                n = requested.get();
                if (n == e) {
                    // Subtracts exactly the items sent rather than storing zero, so demand added
                    // by another thread between get and addAndGet survives. Example: counter
                    // Long.MIN_VALUE | 2 with e = Long.MIN_VALUE | 2 subtracts 2 and leaves
                    // Long.MIN_VALUE; had a request of 5 landed in between, the counter would hold
                    // Long.MIN_VALUE | 5.
                    n = requested.addAndGet(-(e & Long.MAX_VALUE));
                    // Only the low 63 bits decide: zero remaining demand means stop with false,
                    // leaving the rest of the queue for a later call; the sign bit stays set in
                    // the counter.
                    if ((n & Long.MAX_VALUE) == 0) {
                        return false;
                    }
                    // The sent count restarts at zero, still carrying the sign bit, because what
                    // was sent has just been taken off the counter; n now holds the fresh
                    // remaining demand.
                    e = n & Long.MIN_VALUE;
                }
            }
        }
    }

    /**
     * Reports whether four points, visited in order as a closed loop, have four side lengths equal
     * to the shortest one within a relative tolerance. Example: sides 10, 10.2, 9.9 and 10 with
     * sqrTol 0.05 give a shortest side of 9.9 and a band of 0.495; all four differences (0.1, 0.3,
     * 0, 0.1) fall inside, so the result is true. A 10 by 20 rectangle gives a band of 0.5 and
     * only two matching sides, so false. Only lengths are compared, not angles.
     */
    public static boolean isSquareGrid(Effect[] coords, double sqrTol){
        // Holds the shortest side length found, starting from the largest double so that any
        // finite first side replaces it.
        double minDiag2 = Double.MAX_VALUE;
        // A null array and any count other than four both return true without measuring anything.
        if(coords == null)
            return true;
        if(coords.length != 4)
            return true;
        double[] L = new double[coords.length];
        int i=0;
        for(Effect pt:coords){
            // Each entry is the distance from a point to the next one, with index 3 wrapping back
            // to index 0 through the modulo, so L holds the four sides of the closed
            // quadrilateral.
            double d = pt.distanceTo(coords[(i+1)%(coords.length)]);
            L[i] = d;
            if(d<minDiag2)
                minDiag2 = d;
            ++i;
        }
        int k = 0;
        // The tolerance scales with the shortest side, so the test does not depend on overall
        // size; the comparison below is strict, so a shortest side of zero gives a zero band and
        // no side can match.
        double sqrDiagTolAbs = sqrTol*minDiag2;
        for(i=0;i<L.length;++i) {
            double d = L[i];
            // Prints each side length to standard output while the debug setting is enabled; the
            // settings singleton is consulted on every iteration.
            if(DebugSettings.getInstance().enabled) System.out.println("L[" + i + "] = " + d);
            if(Math.abs(d-minDiag2) < sqrDiagTolAbs)
                ++k;
        }
        // With a positive band the shortest side always matches itself, so the result turns on the
        // other three.
        return k == 4;
    }

    /**
     * Builds a SubscriptionException whose message names the subscriber class twice, for example
     * "a(n) java.lang.String multiple times", and passes it to ErrorPlugins.onError. This method
     * has no throw statement of its own; whether the caller sees an exception depends on that
     * handler.
     */
    public static void throwAlreadySubscribed(Class<?> type) {
        String name = type.getName();
        ErrorPlugins.onError(new SubscriptionException("It is not allowed to subscribe with a(n) " + name + " multiple times." + " Please create a fresh instance of " + name + " and subscribe that to the target source instead.", 0));
    }
    
    /**
     * Replaces each %d, %s or %f placeholder, in order, with the matching argument's toString(),
     * or "null" for a null argument. Example: "%d %s %d" with 1, "x", 2 becomes "1 %s %d", then "1
     * x %d", then "1 x 2". Each placeholder found in the original template is replaced in place,
     * and argument text is inserted literally and never scanned again. Extra arguments are
     * ignored.
     */
    public static String formatTemplate(String template, Object... args) {
      // The single group matches a percent sign followed by d, s or f; anything else, such as %x
      // or %5d, stays in the output unchanged. The pattern is compiled again on each call.
      Matcher m = Pattern.compile("(%[dsf])").matcher(template);
      StringBuffer sb = new StringBuffer();
      // count is both the number of placeholders seen so far and the index of the argument used
      // for the current one.
      for (int count = 0; m.find(); ++count) {
        // Running out of arguments throws java.lang.Error, not an Exception, so a catch of
        // Exception does not stop it; for example "%d %d" with one argument fails on the second
        // placeholder.
        if(count >= args.length) throw new Error("More formats than arguments!");
        Object obj = args[count];
        // quoteReplacement is needed because appendReplacement would otherwise read dollar signs
        // and backslashes in the argument text as group references and escapes; an argument "$1"
        // is inserted as those two characters.
        m.appendReplacement(sb, Matcher.quoteReplacement(obj == null ? "null": obj.toString()));
      }
      // Copies the text after the last placeholder, or the whole template when none was found.
      m.appendTail(sb);
      return sb.toString();
    }
    
    /**
     * Maps a 2D point through the homography with coefficients a11..a33: both linear terms are
     * divided by the shared denominator a31 x + a32 y + a33. Example: a11 = a22 = a33 = 1, a13 =
     * 2, a23 = 3 and every other coefficient 0 map (4,5) to (6,8). A null y is replaced by a new
     * Coordinate2D, so the result must be taken from the return value.
     */
    public static Coordinate2D projectPoint(final Homography plane, final Coordinate2D x, Coordinate2D y){
        if(y == null)
            y = new Coordinate2D();
        // Input coordinates are cached before y is written, so y may be the same object as x.
        double xx = x.x;
        double yy = x.y;
        // When this is zero, double division gives an infinite or NaN result and no exception is
        // raised.
        double denom = (plane.a31*xx + plane.a32*yy + plane.a33);
        y.x = (plane.a11*xx + plane.a12*yy + plane.a13)/denom;
        y.y = (plane.a21*xx + plane.a22*yy + plane.a23)/denom;
        return y;
    }

    /**
     * Component-wise sum into out, which must be non-null; each output component reads only the
     * matching input components, so out may be a or b. Example: (1,2,3) plus (4,5,6) gives
     * (5,7,9).
     */
    public static void addVectors(final Point3D a, final Point3D b, Point3D out){
        out.x = a.x + b.x;
        out.y = a.y + b.y;
        out.z = a.z + b.z;
    }

    /**
     * Decides whether a drain loop must stop, performs the stop's side effects itself, and returns
     * true if so. A cancelled parent wins over everything: the queue is cleared and the resource
     * disposed, with no signal to the observer. Otherwise, once done is set and empty is true, the
     * resource is disposed and then onComplete is sent; the same outcome follows whether
     * delayError is true or false. Every other case returns false and touches nothing.
     */
    public static <T, U> boolean checkTerminated(boolean done, boolean empty, ResultObserver<?> observer, boolean delayError, ClearableQueue<?> q, DisposableResource disposable, DrainParent parent) {
        if (parent.cancelled) {
            q.clear();
            // disposable may be null; it is disposed only when present.
            if (disposable != null) disposable.dispose();
            return true;
        }
        // The caller supplies done and empty, so the order in which they were read is the caller's
        // responsibility; drainToSubscriber reads done before polling.
        if(done){
            if(delayError){
                if(empty){
                    if(disposable != null) disposable.dispose();
                    observer.onComplete();
                    return true;
                }
            } else if(empty) {
                if (disposable != null) disposable.dispose();
                observer.onComplete();
                return true;
            }
        }
        // Not done, or done with items still queued, means the caller keeps polling.
        return false;
    }
    
    /**
     * Returns the parameter t of the foot of the perpendicular from pt onto the line point + t *
     * slope, not a length: the dot product of slope with pt - point, divided by the squared length
     * of slope. Example: point (0,0), slope (2,0) and pt (3,5) give 6 / 4 = 1.5, the foot being
     * (3,0). A zero slope makes the float division 0/0, which is NaN.
     */
    public static float projectionDistance(final LineParametric line, final Coordinate2F pt){
        float x = line.slope.x;
        float y = line.slope.y;
        return (x*(pt.x-line.point.x) + y*(pt.y-line.point.y))/(x*x + y*y);
    }

    /**
     * Converts a line given by an angle in radians and a distance into the general form A x + B y
     * + C = 0 with A = cos(angle), B = sin(angle), C = -distance, the line x cos + y sin =
     * distance. Example: angle 0 and distance 5 give A = 1, B = 0, C = -5, the vertical line x =
     * 5. (A, B) is a unit vector, so the result is already normalized. A null mod is replaced by a
     * new LineGeneral.
     */
    public static LineGeneral createRotationMatrix(final LinePolar angle, LineGeneral mod) {
        if(mod == null)
            mod = new LineGeneral();
        double cos = Math.cos(angle.angle);
        double sin = Math.sin(angle.angle);
        mod.A = cos;
        mod.B = sin;
        mod.C = -angle.distance;
        return mod;
    }
    
    /**
     * Builds A x + B y + C = 0 through a and b: (A, B) = (a.y - b.y, b.x - a.x) is the direction b
     * - a turned a quarter turn, so it is normal to the line, and C makes a satisfy the equation.
     * Example: a = (0,0), b = (2,2) give A = -2, B = 2, C = 0, the line y = x. The coefficients
     * are not normalized, and equal points give A = B = C = 0.
     */
    public static LineGeneral createLineFromPoints(final Coordinate2D a, final Coordinate2D b, LineGeneral mod){
        if(mod == null)
            mod = new LineGeneral();
        mod.A = a.y-b.y;
        mod.B = b.x-a.x;
        // C uses the A and B just stored in mod, so those two assignments must come first.
        mod.C = -(mod.B*a.y + mod.A*a.x);
        return mod;
    }
    
    /**
     * Adds one rectangle to the mesh from corners a, b, c, d and normal n: four vertices, then two
     * triangles through rect. Each vertex packs 17 floats: position, the shared normal, the shared
     * unit vector bt from a towards d, the shared vector t from crossing a copy of n with bt,
     * texture coordinates, and the corner's own position normalized; the builder's vertex
     * attributes must expect that layout. Texture corners are a = (0,0), b = (0,1), c = (1,1), d =
     * (1,0).
     */
    public static void addTexturedQuad(MeshPartBuilder mesh, Vector32 a, Vector32 b, Vector32 c, Vector32 d, Vector32 n){
        if(mesh != null) {
            Vector32 px = new Vector32(b);
            px.subtract(a);
            final float L = px.length();
            Vector32 py = new Vector32(d);
            py.subtract(a);
            final float h = py.length();
            // Sets the UV range from the quad's proportions: u = |ad| / |ab|; when that exceeds 1
            // the range is (u, 1), otherwise (1, 1/u). Example: |ab| = 2 and |ad| = 1 give u =
            // 0.5, so the range becomes (1, 2); |ab| = 1 and |ad| = 3 give (3, 1).
            float u = h/L, v;
            if(u > 1) {
                v = 1;
            } else {
                v = 1/u;
                u = 1;
            }
            mesh.setUVRange(0, 0, u, v);
        }
        // bt and t are computed once and written unchanged into all four vertices; only position,
        // texture coordinates and the normalized position differ per corner.
        Vector32 t,
            bt = new Vector32(d);
        bt.subtract(a);
        bt.normalize();
        t = new Vector32(n);
        t.cross(bt);
        t.normalize();
        // Holds the short indices returned by vertex so rect can refer to the four vertices just
        // added.
        short[] idx = new short[4];
        // tp is reused for every corner: set to the corner position and normalized, it gives the
        // unit direction from the origin to that corner as the last three floats of each vertex.
        Vector32 tp = new Vector32(0f);
        tp.set(a);
        tp.normalize();
        idx[0] = mesh.vertex(
            a.x,a.y,a.z, n.x,n.y,n.z, bt.x,bt.y,bt.z, t.x,t.y,t.z, 
            0, 0, tp.x,tp.y,tp.z);
        tp.set(b);
        tp.normalize();
        idx[1] = mesh.vertex(
            b.x,b.y,b.z, n.x,n.y,n.z, bt.x,bt.y,bt.z, t.x,t.y,t.z, 
            0, 1, tp.x,tp.y,tp.z);
        tp.set(c);
        tp.normalize();
        idx[2] = mesh.vertex(
            c.x,c.y,c.z, n.x,n.y,n.z, bt.x,bt.y,bt.z, t.x,t.y,t.z, 
            1, 1, tp.x,tp.y,tp.z);
        tp.set(d);
        tp.normalize();
        idx[3] = mesh.vertex(
            d.x,d.y,d.z, n.x,n.y,n.z, bt.x,bt.y,bt.z, t.x,t.y,t.z, 
            1, 0, tp.x,tp.y,tp.z);
        // The corners are passed starting from b, in the order b, c, d, a; together with the
        // corner order this sets the winding of the two triangles.
        mesh.rect(idx[1],idx[2],idx[3],idx[0]);
    }

    /**
     * Crosses the homogeneous point (a.x, a.y, 1) with b = (b.x, b.y, b.z); each term that would
     * involve a third coordinate of a uses 1 directly. Example: a = (1,0) and b = (0,1,0) give
     * (-1, 0, 1). When b is also a point with z = 1, the result is the homogeneous line through
     * both points.
     */
    public static void crossProduct2D(final Point2D a, final Point3D b, Point3D mod){
        final double ux = a.x;
        final double uy = a.y;
        // b.x and b.y are cached, while b.z is read in place by the first two writes; neither of
        // those writes touches z, so mod may be b.
        final double vx = b.x;
        final double vy = b.y;
        mod.x = uy*b.z - vy;
        mod.y = vx - b.z*ux;
        mod.z = ux*vy - uy*vx;
    }

    /**
     * Standard 3D cross product of a and b into mod; all six components are cached first, so mod
     * may be a or b. Example: (1,0,0) x (0,1,0) = (0,0,1), and (1,2,3) x (4,5,6) = (-3, 6, -3).
     */
    public static void crossProduct(final Point3D a, final Point3D b, Point3D mod){
        final double ux = a.x;
        final double uy = a.y;
        final double uz = a.z;
        final double vx = b.x;
        final double vy = b.y;
        final double vz = b.z;
        mod.x = uy*vz - uz*vy;
        mod.y = uz*vx - ux*vz;
        mod.z = ux*vy - uy*vx;
    }
    
    /**
     * Builds the cross-product matrix of (x, y, z), whose product with any w is (x, y, z) x w.
     * Example: (1,2,3) gives rows (0,-3,2), (3,0,-1), (-2,1,0). Only the six off-diagonal entries
     * are set, on the matrix allocated at the start of the call, which is the one returned.
     */
    public static DenseMatrix createSkewMatrix(final double x, final double y, final double z, DenseMatrix mat){
        mat = new DenseMatrix(3,3);
        mat.set(0,1,-z);
        mat.set(0,2,y);
        mat.set(1,0,z);
        mat.set(1,2,-x);
        mat.set(2,0,-y);
        mat.set(2,1,x);
        return mat;
    }

    /**
     * Same cross-product matrix as createSkewMatrix, taken from a point and written into mat when
     * one is given. Example: pt = (1,2,3) times w = (0,0,1) picks column 2, (2,-1,0), which equals
     * (1,2,3) x (0,0,1).
     */
    public static DenseMatrix fillSkewMatrix(final Point3D pt, DenseMatrix mat){
        // A reused matrix is zeroed first because only the six off-diagonal entries are set below;
        // without it the diagonal would keep whatever the matrix held before.
        if(mat == null)
            mat = new DenseMatrix(3,3);
        else
            mat.zero();
        final double x = pt.x;
        final double y = pt.y;
        final double z = pt.z;
        mat.set(0,1,-z);
        mat.set(0,2,y);
        mat.set(1,0,z);
        mat.set(1,2,-x);
        mat.set(2,0,-y);
        mat.set(2,1,x);
        return mat;
    }
    
    /**
     * Distance from pt to the closed segment: t is the projection parameter along start-to-end,
     * and values outside [0, 1] snap to the nearer endpoint. Example: start (0,0), end (4,0) and
     * pt (2,3) give t = 0.5 and distance 3; pt (-3,4) gives t = -0.75, so the distance to start,
     * 5, is returned. When start equals end, t is 0/0 = NaN, both comparisons fail and the final
     * formula yields NaN.
     */
    public static float distanceToSegment(final LineSegment line, final Coordinate2F pt) {
        float x = line.end.x - line.start.x;
        float y = line.end.y - line.start.y;
        float t = (x*(pt.x-line.start.x) + y*(pt.y-line.start.y)) / (x*x + y*y);
        if (t < 0) {
          return (float) Math.sqrt(RuntimeFlags.distanceSquared(line.start.x, line.start.y, pt.x, pt.y));
        } else if (t > 1) {
          return (float) Math.sqrt(RuntimeFlags.distanceSquared(line.end.x, line.end.y, pt.x, pt.y));
        }
        // Inside the segment the foot point start + t * (end - start) is used, so the result is
        // the perpendicular distance.
        return (float) Math.sqrt(RuntimeFlags.distanceSquared(line.start.x + t * x, line.start.y + t * y, pt.x, pt.y));
    }
    
    /**
     * Sum of component products. Example: (1,2,3) and (4,5,6) give 4 + 10 + 18 = 32.
     */
    public static double dotProduct(final Point3D u, final Point3D v){
        return u.x*v.x + u.y*v.y + u.z*v.z;
    }

    /**
     * Computes the same sum as dotProduct, term for term.
     */
    public static double scalarProduct(final Point3D u, final Point3D v){
        return u.x*v.x + u.y*v.y + u.z*v.z;
    }

    /**
     * Drains the queue to the child through a missed counter shared with parent: each round first
     * checks for termination, then polls until the queue is empty, handing each item to
     * parent.accept. After a round, the count handled is passed negated to parent.leave; a zero
     * result ends the method and any other value becomes the count for another round. Cancellation
     * returns without a signal, and completion is sent through checkTerminated.
     */
    public static <T, U> void drainToSubscriber(PollableQueue<T> queue, ResultObserver<? super U> child, boolean delayError, DisposableResource dispose, DrainParent parent) {
        // Starts at 1, so the first call to leave passes -1.
        int missed = 1;
        
        for (;;) {
            
            // Checking before polling lets cancellation or a finished empty source end the drain
            // without touching the queue's contents.
            if (checkTerminated(parent.done, queue.isEmpty(), child, delayError, queue, dispose, parent)) {
                return;
            }

            for (;;) {
                // done is read before poll: if it was already true then, every item was queued
                // before this poll, so a null poll means the source is finished and empty. Reading
                // it after the poll could see done set by an emission that also queued an item
                // after the poll returned null, and complete with that item left behind.
                boolean d = parent.done;
                
                T t = queue.poll();

                boolean empty = t == null;

                if (checkTerminated(d, empty, child, delayError, queue, dispose, parent)) {
                    return;
                }
                
                // A null poll that did not terminate ends the inner loop; the outer loop then
                // settles through leave.
                if (empty) {
                    break;
                }
                
                // parent.accept decides how each item reaches the child; this loop only supplies
                // items in poll order.
                parent.accept(child, t);
            }
            
            // Any value other than zero becomes the new count and the whole round repeats,
            // starting again with a termination check.
            missed = parent.leave(-missed);
            if (missed == 0) {
                break;
            }
            
        }
    }
    
    /**
     * Returns GLSL fragment shader source for a material with optional textures and colours, each
     * switched on by preprocessor flags that this text tests but does not define, so their
     * definitions must come before it when compiled. customUniforms is inserted just before main,
     * and mainBody inside main after V, L, H, N, the dot products, roughness, diffuseTerm and
     * alpha are set up. The code after mainBody reads specularTerm, which starts at zero,
     * diffuseTerm and alpha, so those are what mainBody can change to affect the output. Because L
     * equals V, H is V, so VdH is 1.
     */
    public static  String  buildFragmentShader(final String customUniforms, final String mainBody){
        // After mainBody, the alpha test discards fragments whose alpha is at or below
        // u_alphaTest. lightCoef = emissive + (NdL + 2.5) * 0.25, so with no emissive term a
        // surface facing the camera (NdL = 1) gets 0.875 and one edge-on gets 0.625. The colour
        // then mixes towards its luminance by u_saturation and towards grey 0.5 by u_contrast,
        // adds u_luminosity and is clamped; saturation 1, contrast 1 and luminosity 0 leave it
        // unchanged. Alpha is 0 unless a mask or a blended diffuse source supplies it.
        return 
            "#ifdef GL_ES                                                                       \n" +
            "    precision highp float;                                                         \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    uniform sampler2D u_diffuseTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    uniform sampler2D u_specularTexture;                                           \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessTextureFlag                                                        \n" +
            "    uniform sampler2D u_shininessTexture;                                          \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    uniform sampler2D u_ambientTexture;                                            \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    uniform sampler2D u_normalTexture;                                             \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    uniform sampler2D u_secondNormalTexture;                               \n" +
            "#endif                                                                     \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    uniform sampler2D u_alphaMask;                                                 \n" +
            "#endif                                                                             \n" +
            "#ifdef emissiveTextureFlag                                                         \n" +
            "    uniform sampler2D u_emissiveTexture;                                           \n" +
            "#endif                                                                             \n" +
            "uniform sampler2D u_reflectionTexture;                                         \n" +
            "#ifdef diffuseColorFlag                                                            \n" +
            "    uniform vec4 u_diffuseColor;                                                   \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseCoeffFlag                                                            \n" +
            "    uniform float u_diffuseCoeff;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef specularColorFlag                                                           \n" +
            "    uniform vec4 u_specularColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef specularCoeffFlag                                                           \n" +
            "    uniform float u_specularCoeff;                                                 \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessFlag                                                               \n" +
            "    uniform float u_shininess;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef emissiveColorFlag                                                           \n" +
            "    uniform vec4 u_emissiveColor;                                                  \n" +
            "#endif                                                                             \n" +
            "#ifdef reflectionColorFlag                                                         \n" +
            "    uniform vec4 u_reflectionColor;                                                \n" +
            "#endif                                                                             \n" +
            "#ifdef alphaTestFlag                                                               \n" +
            "    uniform float u_alphaTest;                                                     \n" +
            "#endif                                                                             \n" +
            "uniform float u_opacity;                       \n" +
            "uniform vec4 u_cameraPosition;          \n" +
            "uniform vec3 u_cameraDirection;        \n" +
            "uniform vec3 u_cameraUp;                      \n" +
            "uniform vec3 u_luminosity;                  \n" +
            "uniform float u_contrast;                     \n" +
            "uniform float u_saturation;                 \n" +
            "varying vec3 v_position;                      \n" +
            "varying vec3 v_normal;                          \n" +
            "#ifdef tangentFlag                                                                 \n" +
            "    varying vec3 v_tangent;                                                        \n" +
            "#endif                                                                             \n" +
            "#ifdef diffuseTextureFlag                                                          \n" +
            "    varying vec2 v_diffuseUV;                                                      \n" +
            "#endif                                                                             \n" +
            "#ifdef specularTextureFlag                                                         \n" +
            "    varying vec2 v_specularUV;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef shininessTextureFlag                                                        \n" +
            "    varying vec2 v_shininessUV;                                                    \n" +
            "#endif                                                                             \n" +
            "#ifdef normalTextureFlag                                                           \n" +
            "    varying vec2 v_normalUV;                                                       \n" +
            "#endif                                                                             \n" +
            "#ifdef bumpTextureFlag                                                     \n" +
            "    varying vec2 v_secondNormalUV;                                                 \n" +
            "#endif                                                                             \n" +
            "#ifdef ambientTextureFlag                                                          \n" +
            "    varying vec2 v_ambientUV;                                                      \n" +
            "#endif                                                                             \n" +
            "#ifdef emissiveTextureFlag                                                         \n" +
            "    varying vec2 v_emissiveUV;                                                     \n" +
            "#endif                                                                             \n" +
            "#ifdef alphaMaskFlag                                                               \n" +
            "    varying vec2 v_alphaMaskUV;                                                    \n" +
            "#endif                                                                             \n" +
            "#ifndef ATLAS_TRANSFORM                                                                \n" +
            "#define ATLAS_TRANSFORM                                                        \n" +
            "uniform float u_nbTextureAtlas;                                                \n" +
            "float getTexPosition() {                                                       \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
            "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
            "   #else                                                                       \n" +
            "       return 0.0;                                                             \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
            "   #else                                                                       \n" +
            "       return texPos;                                                          \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "#endif                                                                         \n" +
            "vec3 getNormal() {                                                                                             \n" +
            "    vec3 normal;                                                                                               \n" +
            "    #if defined(tangentFlag)                                                                                   \n" +
            "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                               \n" +
            "            vec3 B = cross(v_normal, T);                                                                       \n" +
            "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                        \n" +
            "           #ifdef normalTextureFlag // use normalmap                                                           \n" +
            "               vec3 texN = normalize(texture2D(                                                                \n" +
            "                   u_normalTexture,                                                                            \n" +
            "                   getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0\n" +
            "               );                                                                                              \n" +
            "               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n" +
            "               #ifdef bumpTextureFlag                                                                          \n" +
            "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                    \n" +
            "                       vec3 newTan = normalize(cross(newBiTan, normal));                                       \n" +
            "                       tsb = mat3(newTan, -newBiTan, normal);                                                  \n" +
            "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);   \n" +
            "                       normal = tsb * texN;                                                                    \n" +
            "               #endif                                                                                          \n" +
            "           #elif defined(bumpTextureFlag)                                                                      \n" +
            "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);      \n" +
            "               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n" +
            "           #else                                                                                               \n" +
            "               normal = normalize(v_normal);                                                                   \n" +
            "           #endif                                                                                              \n" +
            "    #elif defined(normalTextureFlag)                                                                           \n" +
            "        normal = normalize(texture2D(                                                                          \n" +
            "           u_normalTexture,                                                                                    \n" +
            "           getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0).xyz;  \n" +
            "    #else                                                                                                      \n" +
            "        normal = normalize(v_normal); //interpolated, so normalized is preferable                              \n" +
            "    #endif                                                                                                     \n" +
            "    return normal;                                                                                             \n" +
            "}                                                                                                              \n" +
            "#ifndef ATLAS_TRANSFORM                                                                \n" +
            "#define ATLAS_TRANSFORM                                                        \n" +
            "uniform float u_nbTextureAtlas;                                                \n" +
            "float getTexPosition() {                                                       \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
            "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
            "   #else                                                                       \n" +
            "       return 0.0;                                                             \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
            "   #else                                                                       \n" +
            "       return texPos;                                                          \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "#endif                                                                         \n" +
            "vec4 getDiffuse() {                                                                                            \n" +
            "    #if defined(diffuseTextureFlag) && defined(diffuseColorFlag)                                               \n" +
            "        vec4 diffuse = texture2D(                                                                              \n" +
            "            u_diffuseTexture,                                                                                  \n" +
            "            getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition())                                           \n" +
            "        ) * u_diffuseColor;                                                                                    \n" +
            "    #elif defined(diffuseTextureFlag)                                                                          \n" +
            "        vec4 diffuse = texture2D(u_diffuseTexture, getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition()));  \n" +
            "    #elif defined(diffuseColorFlag)                                                                            \n" +
            "        vec4 diffuse = u_diffuseColor;                                                                         \n" +
            "    #else                                                                                                      \n" +
            "        vec4 diffuse = vec4(vec3(0.), 1.);                                                                     \n" +
            "    #endif                                                                                                     \n" +
            "    return diffuse;                                                                                            \n" +
            "}                                                                                                              \n" +
            "vec4 getSpecular() {                                                                                           \n" +
            "    #if defined(specularTextureFlag) && defined(specularColorFlag)                                             \n" +
            "        vec4 specular = texture2D(u_specularTexture, v_specularUV) * u_specularColor;                          \n" +
            "    #elif defined(specularTextureFlag)                                                                         \n" +
            "        vec4 specular = texture2D(u_specularTexture, v_specularUV);                                            \n" +
            "    #elif defined(specularColorFlag)                                                                           \n" +
            "        vec4 specular = u_specularColor;                                                                       \n" +
            "    #else                                                                                                      \n" +
            "        vec4 specular = vec4(vec3(0.), 1.);                                                                    \n" +
            "    #endif                                                                                                     \n" +
            "    return specular;                                                                                           \n" +
            "}                                                                                                              \n" +
            "float getShininess() {                                                                                         \n" +
            "    #if defined(shininessTextureFlag)                                                                          \n" +
            "        #if defined(HBMModelFlag)                                                                              \n" +
            "            float shininess = texture2D(u_shininessTexture, v_shininessUV).a;                                  \n" +
            "        #else                                                                                                  \n" +
            "            float shininess = dot(texture2D(u_shininessTexture, v_shininessUV).rgb, vec3(0.33));               \n" +
            "        #endif                                                                                                 \n" +
            "    #elif defined(shininessFlag)                                                                               \n" +
            "        float shininess = u_shininess;                                                                         \n" +
            "    #else                                                                                                      \n" +
            "        float shininess = 0.2;                                                                                 \n" +
            "    #endif                                                                                                     \n" +
            "                                                                                                               \n" +
            "    return shininess;                                                                                          \n" +
            "}                                                                                                              \n" +
            "#ifndef ATLAS_TRANSFORM                                                                \n" +
            "#define ATLAS_TRANSFORM                                                        \n" +
            "uniform float u_nbTextureAtlas;                                                \n" +
            "float getTexPosition() {                                                       \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
            "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
            "   #else                                                                       \n" +
            "       return 0.0;                                                             \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
            "   #ifdef atlasTextureFlag                                                     \n" +
            "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
            "   #else                                                                       \n" +
            "       return texPos;                                                          \n" +
            "   #endif                                                                      \n" +
            "}                                                                              \n" +
            "#endif                                                                         \n" +
            "vec3 getEmissive() {                                                                                           \n" +
            "    #if defined(emissiveTextureFlag) && defined(emissiveColorFlag)                                             \n" +
            "        vec3 emissive = texture2D(                                                                             \n" +
            "            u_emissiveTexture,                                                                                 \n" +
            "            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())                                         \n" +
            "        ).rgb * u_emissiveColor.rgb;                                                                           \n" +
            "    #elif defined(emissiveTextureFlag)                                                                         \n" +
            "        vec3 emissive = texture2D(                                                                             \n" +
            "            u_emissiveTexture,                                                                                 \n" +
            "            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())).rgb;                                   \n" +
            "     #elif defined(emissiveColorFlag)                                                                          \n" +
            "        vec3 emissive = u_emissiveColor.rgb;                                                                   \n" +
            "     #else                                                                                                     \n" +
            "        vec3 emissive = vec3(0.);                                                                              \n" +
            "     #endif                                                                                                    \n" +
            "     return emissive;                                                                                          \n" +
            "}                                                                                                              \n" +
            "vec4 getReflection(vec3 V, vec3 N) {                                                                           \n" +
            "    #ifdef reflectionTextureFlag                                                                               \n" +
            "        vec3 R = reflect(V, N);                                                                                \n" +
            "        float m = 2. * sqrt( pow( R.x, 2. ) + pow( R.y, 2. ) + pow( R.z + 1., 2. ) );                          \n" +
            "        vec2 vN = R.xy / m + .5;                                                                               \n" +
            "        #ifdef reflectionColorFlag                                                                             \n" +
            "            vec4 reflection = texture2D(u_reflectionTexture, vN) * u_reflectionColor;                          \n" +
            "        #else                                                                                                  \n" +
            "            vec4 reflection = texture2D(u_reflectionTexture, vN);                                              \n" +
            "        #endif                                                                                                 \n" +
            "    #elif defined(reflectionColorFlag)                                                                         \n" +
            "        vec4 reflection = u_reflectionColor;                                                                   \n" +
            "    #elif defined(reflectionEnvMapFlag)                                                                        \n" +
            "        const vec2 invAtan = vec2(0.1591, 0.3183);                                                             \n" +
            "        vec3 R = normalize(reflect(-V, N));                                                                     \n" +
            "        vec2 uv = vec2(atan(R.z, R.x), asin(R.y));                                                             \n" +
            "        uv *= invAtan;                                                                                         \n" +
            "        uv += 0.5;                                                                                             \n" +
            "        vec4 reflection = texture2D(u_reflectionTexture, uv);                                                  \n" +
            "    #else                                                                                                      \n" +
            "        vec4 reflection = vec4(vec3(0.), 1.);                                                                  \n" +
            "    #endif                                                                                                     \n" +
            "    return reflection;                                                                                         \n" +
            "}                                                                                                              \n" +
            "vec3 getAmbient() {                                                                                            \n" +
            "#ifdef ambientTextureFlag                                                                                      \n" +
            "    return texture2D(u_ambientTexture, v_ambientUV).rgb;                                                       \n" +
            "#else                                                                                                          \n" +
            "    return vec3(1.0);                                                                                          \n" +
            "#endif                                                                                                         \n" +
            "}                                                                                                              \n" +
            "#ifdef alphaMaskFlag                                                                                           \n" +
            "float getAlphaMask() {                                                                                         \n" +
            "    return texture2D(u_alphaMask, v_alphaMaskUV).w;                                                            \n" +
            "}                                                                                                              \n" +
            "#endif                                                                                                         \n" +
            customUniforms+
            "void main() {                                                                  \n" +
            "    vec3 V          = normalize(u_cameraPosition.xyz - v_position);            \n" +
            "    vec3 L          = V; //For the moment the light follow the camera.         \n" +
            "    vec3 H          = normalize(V + L);                                        \n" +
            "    vec3 N          = getNormal();                                             \n" +
            "    float LdH       = 1.0; /*max(dot(L, H), 0.);*/                             \n" +
            "    float VdH       = max(dot(V, H), 0.);                                      \n" +
            "    float NdH       = abs(dot(N, H));                                          \n" +
            "    float NdV       = max(dot(N, V), 0.);                                      \n" +
            "    float NdL       = max(dot(N, L), 0.);                                      \n" +
            "    float roughness = getShininess();                                          \n" +
            "    float linRou    = roughness * roughness;                                   \n" +
            "    vec4 diffuse    = getDiffuse();                                            \n" +
            "    vec4 specular   = getSpecular();                                           \n" +
            "    #ifdef diffuseCoeffFlag                                                    \n" +
            "        vec4 diffuseTerm = u_diffuseCoeff * diffuse;                           \n" +
            "    #else                                                                      \n" +
            "        vec4 diffuseTerm = diffuse;                                            \n" +
            "    #endif                                                                     \n" +
            "    #if defined(HBMModelFlag)                                                  \n" +
            "        diffuseTerm = (diffuseTerm + specular) * 0.5;                          \n" +
            "    #endif                                                                     \n" +
            "    #if defined(alphaMaskFlag)                                                 \n" +
            "        float alpha = getAlphaMask();                                          \n" +
            "    #elif (defined(diffuseTextureFlag) || defined(diffuseColorFlag)) && defined(blendedFlag)\n" +
            "        float alpha = diffuseTerm.w * u_opacity;                               \n" +
            "    #else                                                                      \n" +
            "        float alpha = 0.;                                                      \n" +
            "    #endif                                                                     \n" +
            "    vec4 specularTerm = vec4(0.0);                                             \n" +
                mainBody +
            "    #ifdef alphaTestFlag                                                       \n" +
            "        if (alpha <= u_alphaTest)                                              \n" +
            "            discard;                                                           \n" +
            "    #endif                                                                     \n" +
            "    vec3 lightCoef = getEmissive() + vec3(1.) * (NdL + 2.5)*0.25;              \n"+
            "     vec3 finalColor =                                                         \n" +
            "         #ifdef ambientTextureFlag                                             \n" +
            "             getAmbient() *                                                    \n" +
            "         #endif                                                                \n" +
            "         lightCoef *                                                           \n" +
            "         (                                                                     \n" +
            "             diffuseTerm.rgb +                                                 \n" +
            "             clamp(specularTerm.rgb, 0., 1.)                                   \n" +
            "         );                                                                    \n" +
            "    const vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                        \n" +
            "    const vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                 \n" +
            "    vec3 intensity = vec3(dot(finalColor, LumCoeff));                          \n" +
            "    vec3 satColor = mix(intensity, finalColor, u_saturation);                  \n" +
            "    finalColor = mix(AvgLumin, satColor, u_contrast) + u_luminosity;           \n" +
            "    gl_FragColor = clamp(vec4(finalColor, alpha), 0., 1.);                     \n" +
            "}";
    }

    /**
     * Builds the same kind of fragment shader as buildFragmentShader, with customUniforms before
     * main and mainBody inside it, but with no reflection uniforms and a getReflection that
     * returns vec4(0.0), so a mainBody calling getReflection(V, N) compiles with either builder.
     * The final colour is multiplied in a different order inside a flag test, which gives the same
     * product. The three copies of the getTexPosition and getAtlasPosition block are wrapped in
     * #ifndef ATLAS_TRANSFORM with a #define, so only the first copy is compiled in either
     * builder.
     */
    public static String buildFragmentShaderSimple(final String customUniforms, final String mainBody) {
        // Apart from getReflection and the final product, the declarations, helper functions and
        // steps of main repeat those of buildFragmentShader as separate text, so a change to the
        // shared lighting or declarations made in one builder is not seen by the other.
        return
                "#ifdef GL_ES                                                                       \n" +
                "    precision highp float;                                                         \n" +
                "#endif                                                                             \n" +
                "#ifdef diffuseTextureFlag                                                          \n" +
                "    uniform sampler2D u_diffuseTexture;                                            \n" +
                "#endif                                                                             \n" +
                "#ifdef specularTextureFlag                                                         \n" +
                "    uniform sampler2D u_specularTexture;                                           \n" +
                "#endif                                                                             \n" +
                "#ifdef shininessTextureFlag                                                        \n" +
                "    uniform sampler2D u_shininessTexture;                                          \n" +
                "#endif                                                                             \n" +
                "#ifdef ambientTextureFlag                                                          \n" +
                "    uniform sampler2D u_ambientTexture;                                            \n" +
                "#endif                                                                             \n" +
                "#ifdef normalTextureFlag                                                           \n" +
                "    uniform sampler2D u_normalTexture;                                             \n" +
                "#endif                                                                             \n" +
                "#ifdef bumpTextureFlag                                                     \n" +
                "    uniform sampler2D u_secondNormalTexture;                               \n" +
                "#endif                                                                     \n" +
                "#ifdef alphaMaskFlag                                                               \n" +
                "    uniform sampler2D u_alphaMask;                                                 \n" +
                "#endif                                                                             \n" +
                "#ifdef emissiveTextureFlag                                                         \n" +
                "    uniform sampler2D u_emissiveTexture;                                           \n" +
                "#endif                                                                             \n" +
                "#ifdef diffuseColorFlag                                                            \n" +
                "    uniform vec4 u_diffuseColor;                                                   \n" +
                "#endif                                                                             \n" +
                "#ifdef diffuseCoeffFlag                                                            \n" +
                "    uniform float u_diffuseCoeff;                                                  \n" +
                "#endif                                                                             \n" +
                "#ifdef specularColorFlag                                                           \n" +
                "    uniform vec4 u_specularColor;                                                  \n" +
                "#endif                                                                             \n" +
                "#ifdef specularCoeffFlag                                                           \n" +
                "    uniform float u_specularCoeff;                                                 \n" +
                "#endif                                                                             \n" +
                "#ifdef shininessFlag                                                               \n" +
                "    uniform float u_shininess;                                                     \n" +
                "#endif                                                                             \n" +
                "#ifdef emissiveColorFlag                                                           \n" +
                "    uniform vec4 u_emissiveColor;                                                  \n" +
                "#endif                                                                             \n" +
                "#ifdef alphaTestFlag                                                               \n" +
                "    uniform float u_alphaTest;                                                     \n" +
                "#endif                                                                             \n" +
                "uniform float u_opacity;                       \n" +
                "uniform vec4 u_cameraPosition;          \n" +
                "uniform vec3 u_cameraDirection;        \n" +
                "uniform vec3 u_cameraUp;                      \n" +
                "uniform vec3 u_luminosity;                  \n" +
                "uniform float u_contrast;                     \n" +
                "uniform float u_saturation;                 \n" +
                "varying vec3 v_position;                      \n" +
                "varying vec3 v_normal;                          \n" +
                "#ifdef tangentFlag                                                                 \n" +
                "    varying vec3 v_tangent;                                                        \n" +
                "#endif                                                                             \n" +
                "#ifdef diffuseTextureFlag                                                          \n" +
                "    varying vec2 v_diffuseUV;                                                      \n" +
                "#endif                                                                             \n" +
                "#ifdef specularTextureFlag                                                         \n" +
                "    varying vec2 v_specularUV;                                                     \n" +
                "#endif                                                                             \n" +
                "#ifdef shininessTextureFlag                                                        \n" +
                "    varying vec2 v_shininessUV;                                                    \n" +
                "#endif                                                                             \n" +
                "#ifdef normalTextureFlag                                                           \n" +
                "    varying vec2 v_normalUV;                                                       \n" +
                "#endif                                                                             \n" +
                "#ifdef bumpTextureFlag                                                     \n" +
                "    varying vec2 v_secondNormalUV;                                                 \n" +
                "#endif                                                                             \n" +
                "#ifdef ambientTextureFlag                                                          \n" +
                "    varying vec2 v_ambientUV;                                                      \n" +
                "#endif                                                                             \n" +
                "#ifdef emissiveTextureFlag                                                         \n" +
                "    varying vec2 v_emissiveUV;                                                     \n" +
                "#endif                                                                             \n" +
                "#ifdef alphaMaskFlag                                                               \n" +
                "    varying vec2 v_alphaMaskUV;                                                    \n" +
                "#endif                                                                             \n" +
                "#ifndef ATLAS_TRANSFORM                                                                \n" +
                "#define ATLAS_TRANSFORM                                                        \n" +
                "uniform float u_nbTextureAtlas;                                                \n" +
                "float getTexPosition() {                                                       \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
                "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
                "   #else                                                                       \n" +
                "       return 0.0;                                                             \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
                "   #else                                                                       \n" +
                "       return texPos;                                                          \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "#endif                                                                         \n" +
                "vec3 getNormal() {                                                                                             \n" +
                "    vec3 normal;                                                                                               \n" +
                "    #if defined(tangentFlag)                                                                                   \n" +
                "            vec3 T = normalize(v_tangent - dot(v_tangent, v_normal) * v_normal);                               \n" +
                "            vec3 B = cross(v_normal, T);                                                                       \n" +
                "            mat3 tsb = mat3(T, B, normalize(v_normal));                                                        \n" +
                "           #ifdef normalTextureFlag // use normalmap                                                           \n" +
                "               vec3 texN = normalize(texture2D(                                                                \n" +
                "                   u_normalTexture,                                                                            \n" +
                "                   getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0\n" +
                "               );                                                                                              \n" +
                "               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n" +
                "               #ifdef bumpTextureFlag                                                                          \n" +
                "                       vec3 newBiTan = normalize(cross(normal, v_tangent));                                    \n" +
                "                       vec3 newTan = normalize(cross(newBiTan, normal));                                       \n" +
                "                       tsb = mat3(newTan, -newBiTan, normal);                                                  \n" +
                "                       texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);   \n" +
                "                       normal = tsb * texN;                                                                    \n" +
                "               #endif                                                                                          \n" +
                "           #elif defined(bumpTextureFlag)                                                                      \n" +
                "               vec3 texN = normalize(texture2D(u_secondNormalTexture, v_secondNormalUV).xyz * 2.0 - 1.0);      \n" +
                "               normal = tsb * texN; //put back the pixel/normal in 3d pixel space                              \n" +
                "           #else                                                                                               \n" +
                "               normal = normalize(v_normal);                                                                   \n" +
                "           #endif                                                                                              \n" +
                "    #elif defined(normalTextureFlag)                                                                           \n" +
                "        normal = normalize(texture2D(                                                                          \n" +
                "           u_normalTexture,                                                                                    \n" +
                "           getAtlasPosition(v_normalUV, u_normalUVAtlasTransform, getTexPosition())).xyz * 2.0 - 1.0).xyz;  \n" +
                "    #else                                                                                                      \n" +
                "        normal = normalize(v_normal); //interpolated, so normalized is preferable                              \n" +
                "    #endif                                                                                                     \n" +
                "    return normal;                                                                                             \n" +
                "}                                                                                                              \n" +
                "#ifndef ATLAS_TRANSFORM                                                                \n" +
                "#define ATLAS_TRANSFORM                                                        \n" +
                "uniform float u_nbTextureAtlas;                                                \n" +
                "float getTexPosition() {                                                       \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
                "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
                "   #else                                                                       \n" +
                "       return 0.0;                                                             \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
                "   #else                                                                       \n" +
                "       return texPos;                                                          \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "#endif                                                                         \n" +
                "vec4 getDiffuse() {                                                                                            \n" +
                "    #if defined(diffuseTextureFlag) && defined(diffuseColorFlag)                                               \n" +
                "        vec4 diffuse = texture2D(                                                                              \n" +
                "            u_diffuseTexture,                                                                                  \n" +
                "            getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition())                                           \n" +
                "        ) * u_diffuseColor;                                                                                    \n" +
                "    #elif defined(diffuseTextureFlag)                                                                          \n" +
                "        vec4 diffuse = texture2D(u_diffuseTexture, getAtlasPosition(v_diffuseUV, u_diffuseUVAtlasTransform, getTexPosition()));  \n" +
                "    #elif defined(diffuseColorFlag)                                                                            \n" +
                "        vec4 diffuse = u_diffuseColor;                                                                         \n" +
                "    #else                                                                                                      \n" +
                "        vec4 diffuse = vec4(vec3(0.), 1.);                                                                     \n" +
                "    #endif                                                                                                     \n" +
                "    return diffuse;                                                                                            \n" +
                "}                                                                                                              \n" +
                "vec4 getSpecular() {                                                                                           \n" +
                "    #if defined(specularTextureFlag) && defined(specularColorFlag)                                             \n" +
                "        vec4 specular = texture2D(u_specularTexture, v_specularUV) * u_specularColor;                          \n" +
                "    #elif defined(specularTextureFlag)                                                                         \n" +
                "        vec4 specular = texture2D(u_specularTexture, v_specularUV);                                            \n" +
                "    #elif defined(specularColorFlag)                                                                           \n" +
                "        vec4 specular = u_specularColor;                                                                       \n" +
                "    #else                                                                                                      \n" +
                "        vec4 specular = vec4(vec3(0.), 1.);                                                                    \n" +
                "    #endif                                                                                                     \n" +
                "    return specular;                                                                                           \n" +
                "}                                                                                                              \n" +
                "float getShininess() {                                                                                         \n" +
                "    #if defined(shininessTextureFlag)                                                                          \n" +
                "        #if defined(HBMModelFlag)                                                                              \n" +
                "            float shininess = texture2D(u_shininessTexture, v_shininessUV).a;                                  \n" +
                "        #else                                                                                                  \n" +
                "            float shininess = dot(texture2D(u_shininessTexture, v_shininessUV).rgb, vec3(0.33));               \n" +
                "        #endif                                                                                                 \n" +
                "    #elif defined(shininessFlag)                                                                               \n" +
                "        float shininess = u_shininess;                                                                         \n" +
                "    #else                                                                                                      \n" +
                "        float shininess = 0.2;                                                                                 \n" +
                "    #endif                                                                                                     \n" +
                "                                                                                                               \n" +
                "    return shininess;                                                                                          \n" +
                "}                                                                                                              \n" +
                "#ifndef ATLAS_TRANSFORM                                                                \n" +
                "#define ATLAS_TRANSFORM                                                        \n" +
                "uniform float u_nbTextureAtlas;                                                \n" +
                "float getTexPosition() {                                                       \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       float value = texture2D(u_atlasTexture, v_atlasUV).r * u_nbTextureAtlas;\n" +
                "       return clamp(floor(value), 0.0, u_nbTextureAtlas - 1.0);                \n" +
                "   #else                                                                       \n" +
                "       return 0.0;                                                             \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "vec2 getAtlasPosition(vec2 texPos, vec4 texInfo, float position) {             \n" +
                "   #ifdef atlasTextureFlag                                                     \n" +
                "       return position * texInfo.xy + fract(texPos) * texInfo.zw;              \n" +
                "   #else                                                                       \n" +
                "       return texPos;                                                          \n" +
                "   #endif                                                                      \n" +
                "}                                                                              \n" +
                "#endif                                                                         \n" +
                "vec3 getEmissive() {                                                                                           \n" +
                "    #if defined(emissiveTextureFlag) && defined(emissiveColorFlag)                                             \n" +
                "        vec3 emissive = texture2D(                                                                             \n" +
                "            u_emissiveTexture,                                                                                 \n" +
                "            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())                                         \n" +
                "        ).rgb * u_emissiveColor.rgb;                                                                           \n" +
                "    #elif defined(emissiveTextureFlag)                                                                         \n" +
                "        vec3 emissive = texture2D(                                                                             \n" +
                "            u_emissiveTexture,                                                                                 \n" +
                "            getAtlasPosition(v_emissiveUV, u_emissiveUVAtlasTransform, getTexPosition())).rgb;                                   \n" +
                "     #elif defined(emissiveColorFlag)                                                                          \n" +
                "        vec3 emissive = u_emissiveColor.rgb;                                                                   \n" +
                "     #else                                                                                                     \n" +
                "        vec3 emissive = vec3(0.);                                                                              \n" +
                "     #endif                                                                                                    \n" +
                "     return emissive;                                                                                          \n" +
                "}                                                                                                              \n" +
                "vec3 getAmbient() {                                                                                            \n" +
                "#ifdef ambientTextureFlag                                                                                      \n" +
                "    return texture2D(u_ambientTexture, v_ambientUV).rgb;                                                       \n" +
                "#else                                                                                                          \n" +
                "    return vec3(1.0);                                                                                          \n" +
                "#endif                                                                                                         \n" +
                "}                                                                                                              \n" +
                "#ifdef alphaMaskFlag                                                                                           \n" +
                "float getAlphaMask() {                                                                                         \n" +
                "    return texture2D(u_alphaMask, v_alphaMaskUV).w;                                                            \n" +
                "}                                                                                                              \n" +
                "#endif                                                                                                         \n" +
                "vec4 getReflection(vec3 V, vec3 N) {                                           \n" +
                "    return vec4(0.0);                                                          \n" +
                "}                                                                              \n" +
                customUniforms +
                "void main() {                                                                  \n" +
                "    vec3 V          = normalize(u_cameraPosition.xyz - v_position);            \n" +
                "    vec3 L          = V; //For the moment the light follow the camera.         \n" +
                "    vec3 H          = normalize(V + L);                                        \n" +
                "    vec3 N          = getNormal();                                             \n" +
                "    float LdH       = 1.0;/*abs(dot(L, H));*/                                  \n" +
                "    float VdH       = max(dot(V, H), 0.);                                      \n" +
                "    float NdH       = abs(dot(N, H));                                          \n" +
                "    float NdV       = max(dot(N, V), 0.);                                      \n" +
                "    float NdL       = max(dot(N, L), 0.);                                      \n" +
                "    vec4 diffuse    = getDiffuse();                                            \n" +
                "    vec4 specular   = getSpecular();                                           \n" +
                "    float roughness = getShininess();                                          \n" +
                "    float linRou    = roughness * roughness;                                   \n" +
                "    #ifdef diffuseCoeffFlag                                                    \n" +
                "        vec4 diffuseTerm = u_diffuseCoeff * diffuse;                           \n" +
                "    #else                                                                      \n" +
                "        vec4 diffuseTerm = diffuse;                                            \n" +
                "    #endif                                                                     \n" +
                "    #if defined(HBMModelFlag)                                                  \n" +
                "        diffuseTerm = (diffuseTerm + specular) * 0.5;                          \n" +
                "    #endif                                                                     \n" +
                "    #if defined(alphaMaskFlag)                                                 \n" +
                "        float alpha = getAlphaMask();                                          \n" +
                "    #elif (defined(diffuseTextureFlag) || defined(diffuseColorFlag)) && defined(blendedFlag)\n" +
                "        float alpha = diffuseTerm.w * u_opacity;                               \n" +
                "    #else                                                                      \n" +
                "        float alpha = 0.;                                                      \n" +
                "    #endif                                                                     \n" +
                "    vec4 specularTerm = vec4(0.0);                                             \n" +
                 mainBody +
                "    #ifdef alphaTestFlag                                                       \n" +
                "        if (alpha <= u_alphaTest)                                              \n" +
                "            discard;                                                           \n" +
                "    #endif                                                                     \n" +
                "    vec3 lightCoef = getEmissive() + vec3(1.) * (NdL + 2.5)*0.25;              \n"+
                "     #ifdef ambientTextureFlag                                                 \n" +
                "        vec3 finalColor = getAmbient() * (diffuseTerm.rgb + clamp(specularTerm.rgb, 0., 1.)) * lightCoef;\n" +
                "     #else                                                                     \n" +
                "        vec3 finalColor = (diffuseTerm.rgb + clamp(specularTerm.rgb, 0., 1.)) * lightCoef;\n" +
                "     #endif                                                                    \n" +
                "    const vec3 LumCoeff = vec3(0.2125, 0.7154, 0.0721);                        \n" +
                "    const vec3 AvgLumin = vec3(0.5, 0.5, 0.5);                                 \n" +
                "    vec3 intensity = vec3(dot(finalColor, LumCoeff));                          \n" +
                "    vec3 satColor = mix(intensity, finalColor, u_saturation);                  \n" +
                "    finalColor = mix(AvgLumin, satColor, u_contrast) + u_luminosity;           \n" +
                "    gl_FragColor = clamp(vec4(finalColor, alpha), 0., 1.);                     \n" +
                "}";
    }
    /**
     * Returns GLSL vertex shader source: it declares position, normal, tangent and ten
     * texture-coordinate attributes plus per-texture UV transforms, splices the ShaderSnippets UV
     * and texture-rotation fragments into the start of main, then transforms the position by
     * u_worldTrans into the world-space v_position and by u_projViewTrans into gl_Position.
     * Normals, and tangents when tangentFlag is defined, go through u_normalMatrix without
     * normalization here; getNormal in the fragment builders normalizes v_normal. Flags are tested
     * but not defined in this text.
     */
    public static String buildVertexShader(){
        // The varyings declared here, v_position, v_normal, v_tangent and the per-texture UV
        // varyings, must match the names, types and flag conditions the fragment builders declare,
        // or linking the program fails.
        return
             "#ifdef GL_ES                                                                       \n" +
             "    precision highp float;                                                         \n" +
             "#endif                                                                             \n" +
             "attribute vec3 a_position;                                                         \n" +
             "attribute vec3 a_normal;                                                           \n" +
             "attribute vec3 a_tangent;                                                          \n" +
             "attribute vec2 a_texCoord0;                                                        \n" +
             "attribute vec2 a_texCoord1;                                                        \n" +
             "attribute vec2 a_texCoord2;                                                        \n" +
             "attribute vec2 a_texCoord3;                                                        \n" +
             "attribute vec2 a_texCoord4;                                                        \n" +
             "attribute vec2 a_texCoord5;                                                        \n" +
             "attribute vec2 a_texCoord6;                                                        \n" +
             "attribute vec2 a_texCoord7;                                                        \n" +
             "attribute vec2 a_texCoord8;                                                        \n" +
             "attribute vec2 a_texCoord9;                                                        \n" +
             "uniform mat4 u_worldTrans;                                                         \n" +
             "uniform mat4 u_projViewTrans;                                                      \n" +
             "uniform mat4 u_viewTrans;                                                          \n" +
             "uniform mat4 u_viewWorldTrans;                                                     \n" +
             "uniform mat3 u_normalMatrix;                                                       \n" +
             "uniform vec3 u_cameraDirection;        \n" +
             "uniform vec3 u_cameraUp;                      \n" +
             "#ifdef textureRotationFlag                                                         \n" +
             "   uniform mat3 u_textureRotation;                                         \n" +
             "   uniform float u_tangentRotation;                                        \n" +
             "#endif                                                                     \n" +
             "#ifdef diffuseTextureFlag                                                          \n" +
             "    uniform vec4 u_diffuseUVTransform;                                             \n" +
             "#endif                                                                             \n" +
             "#ifdef specularTextureFlag                                                         \n" +
             "    uniform vec4 u_specularUVTransform;                                            \n" +
             "#endif                                                                             \n" +
             "#ifdef shininessTextureFlag                                                        \n" +
             "    uniform vec4 u_shininessUVTransform;                                           \n" +
             "#endif                                                                             \n" +
             "#ifdef normalTextureFlag                                                           \n" +
             "    uniform vec4 u_normalUVTransform;                                              \n" +
             "#endif                                                                             \n" +
             "#ifdef bumpTextureFlag                                                     \n" +
             "    uniform vec4 u_secondNormalUVTransform;                                \n" +
             "#endif                                                                     \n" +
             "#ifdef emissiveTextureFlag                                                         \n" +
             "    uniform vec4 u_emissiveUVTransform;                                            \n" +
             "#endif                                                                             \n" +
             "#ifdef alphaMaskFlag                                                               \n" +
             "    uniform vec4 u_alphaMaskUVTransform;                                           \n" +
             "#endif                                                                             \n" +
             "varying vec3 v_position;                      \n" +
             "varying vec3 v_normal;                          \n" +
             "#ifdef tangentFlag                                                                 \n" +
             "    varying vec3 v_tangent;                                                        \n" +
             "#endif                                                                             \n" +
             "#ifdef diffuseTextureFlag                                                          \n" +
             "    varying vec2 v_diffuseUV;                                                      \n" +
             "#endif                                                                             \n" +
             "#ifdef specularTextureFlag                                                         \n" +
             "    varying vec2 v_specularUV;                                                     \n" +
             "#endif                                                                             \n" +
             "#ifdef shininessTextureFlag                                                        \n" +
             "    varying vec2 v_shininessUV;                                                    \n" +
             "#endif                                                                             \n" +
             "#ifdef normalTextureFlag                                                           \n" +
             "    varying vec2 v_normalUV;                                                       \n" +
             "#endif                                                                             \n" +
             "#ifdef bumpTextureFlag                                                     \n" +
             "    varying vec2 v_secondNormalUV;                                                 \n" +
             "#endif                                                                             \n" +
             "#ifdef ambientTextureFlag                                                          \n" +
             "    varying vec2 v_ambientUV;                                                      \n" +
             "#endif                                                                             \n" +
             "#ifdef emissiveTextureFlag                                                         \n" +
             "    varying vec2 v_emissiveUV;                                                     \n" +
             "#endif                                                                             \n" +
             "#ifdef alphaMaskFlag                                                               \n" +
             "    varying vec2 v_alphaMaskUV;                                                    \n" +
             "#endif                                                                             \n" +
             "void main() {                                                                  \n" +
             ShaderSnippets.diffuseUV +
             ShaderSnippets.specularUV +
             ShaderSnippets.shininessUV +
             ShaderSnippets.ambientUV +
             ShaderSnippets.normalUV +
             ShaderSnippets.secondNormalUV +
             ShaderSnippets.emissiveUV +
             ShaderSnippets.alphaMaskUV +
             ShaderSnippets.textureRotation +
             "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n" + //1.0 is for translation, 0.0 for rotation
             "    v_position = worldPos.xyz;                                                 \n" +
             "    vec4 viewPos = u_projViewTrans * worldPos;                                 \n" +
             "    v_normal = u_normalMatrix * a_normal;                                      \n" +
             "    #if defined(tangentFlag)                                                   \n" +
             "        v_tangent = u_normalMatrix * a_tangent;                                \n" +
             "    #endif                                                                     \n" +
             "    gl_Position = u_projViewTrans * worldPos;                                  \n" +
             "}";
    }
    /**
     * Returns vertex shader text assembled from the same declarations, ShaderSnippets fragments
     * and main body as buildVertexShader; the two strings are kept separately, so an edit to one
     * is not seen by the other.
     */
    public static String buildVertexShaderAlt(){
        return
                "#ifdef GL_ES                                                                       \n" +
                "    precision highp float;                                                         \n" +
                "#endif                                                                             \n" +
                "attribute vec3 a_position;                                                         \n" +
                "attribute vec3 a_normal;                                                           \n" +
                "attribute vec3 a_tangent;                                                          \n" +
                "attribute vec2 a_texCoord0;                                                        \n" +
                "attribute vec2 a_texCoord1;                                                        \n" +
                "attribute vec2 a_texCoord2;                                                        \n" +
                "attribute vec2 a_texCoord3;                                                        \n" +
                "attribute vec2 a_texCoord4;                                                        \n" +
                "attribute vec2 a_texCoord5;                                                        \n" +
                "attribute vec2 a_texCoord6;                                                        \n" +
                "attribute vec2 a_texCoord7;                                                        \n" +
                "attribute vec2 a_texCoord8;                                                        \n" +
                "attribute vec2 a_texCoord9;                                                        \n" +
                "uniform mat4 u_worldTrans;                                                         \n" +
                "uniform mat4 u_projViewTrans;                                                      \n" +
                "uniform mat4 u_viewTrans;                                                          \n" +
                "uniform mat4 u_viewWorldTrans;                                                     \n" +
                "uniform mat3 u_normalMatrix;                                                       \n" +
                "uniform vec3 u_cameraDirection;        \n" +
                "uniform vec3 u_cameraUp;                      \n" +
                "#ifdef textureRotationFlag                                                         \n" +
                "   uniform mat3 u_textureRotation;                                         \n" +
                "   uniform float u_tangentRotation;                                        \n" +
                "#endif                                                                     \n" +
                "#ifdef diffuseTextureFlag                                                          \n" +
                "    uniform vec4 u_diffuseUVTransform;                                             \n" +
                "#endif                                                                             \n" +
                "#ifdef specularTextureFlag                                                         \n" +
                "    uniform vec4 u_specularUVTransform;                                            \n" +
                "#endif                                                                             \n" +
                "#ifdef shininessTextureFlag                                                        \n" +
                "    uniform vec4 u_shininessUVTransform;                                           \n" +
                "#endif                                                                             \n" +
                "#ifdef normalTextureFlag                                                           \n" +
                "    uniform vec4 u_normalUVTransform;                                              \n" +
                "#endif                                                                             \n" +
                "#ifdef bumpTextureFlag                                                     \n" +
                "    uniform vec4 u_secondNormalUVTransform;                                \n" +
                "#endif                                                                     \n" +
                "#ifdef emissiveTextureFlag                                                         \n" +
                "    uniform vec4 u_emissiveUVTransform;                                            \n" +
                "#endif                                                                             \n" +
                "#ifdef alphaMaskFlag                                                               \n" +
                "    uniform vec4 u_alphaMaskUVTransform;                                           \n" +
                "#endif                                                                             \n" +
                "varying vec3 v_position;                      \n" +
                "varying vec3 v_normal;                          \n" +
                "#ifdef tangentFlag                                                                 \n" +
                "    varying vec3 v_tangent;                                                        \n" +
                "#endif                                                                             \n" +
                "#ifdef diffuseTextureFlag                                                          \n" +
                "    varying vec2 v_diffuseUV;                                                      \n" +
                "#endif                                                                             \n" +
                "#ifdef specularTextureFlag                                                         \n" +
                "    varying vec2 v_specularUV;                                                     \n" +
                "#endif                                                                             \n" +
                "#ifdef shininessTextureFlag                                                        \n" +
                "    varying vec2 v_shininessUV;                                                    \n" +
                "#endif                                                                             \n" +
                "#ifdef normalTextureFlag                                                           \n" +
                "    varying vec2 v_normalUV;                                                       \n" +
                "#endif                                                                             \n" +
                "#ifdef bumpTextureFlag                                                     \n" +
                "    varying vec2 v_secondNormalUV;                                                 \n" +
                "#endif                                                                             \n" +
                "#ifdef ambientTextureFlag                                                          \n" +
                "    varying vec2 v_ambientUV;                                                      \n" +
                "#endif                                                                             \n" +
                "#ifdef emissiveTextureFlag                                                         \n" +
                "    varying vec2 v_emissiveUV;                                                     \n" +
                "#endif                                                                             \n" +
                "#ifdef alphaMaskFlag                                                               \n" +
                "    varying vec2 v_alphaMaskUV;                                                    \n" +
                "#endif                                                                             \n" +
                "void main() {                                                                  \n" +
                ShaderSnippets.diffuseUV +
                ShaderSnippets.specularUV +
                ShaderSnippets.shininessUV +
                ShaderSnippets.ambientUV +
                ShaderSnippets.normalUV +
                ShaderSnippets.secondNormalUV +
                ShaderSnippets.emissiveUV +
                ShaderSnippets.alphaMaskUV +
                ShaderSnippets.textureRotation +
                "    vec4 worldPos = u_worldTrans * vec4(a_position, 1.0);                      \n" + //1.0 is for translation, 0.0 for rotation
                "    v_position = worldPos.xyz;                                                 \n" +
                "    vec4 viewPos = u_projViewTrans * worldPos;                                 \n" +
                "    v_normal = u_normalMatrix * a_normal;                                      \n" +
                "    #if defined(tangentFlag)                                                   \n" +
                "        v_tangent = u_normalMatrix * a_tangent;                                \n" +
                "    #endif                                                                     \n" +
                "    gl_Position = u_projViewTrans * worldPos;                                  \n" +
                "}";
    }

    /**
     * Lifts both 2D points to homogeneous 3x1 DenseMatrix columns holding (x, y, 1) and passes
     * them, with A between them, to MatrixOps.innerProduct, returning its scalar. A must be 3 by
     * 3, otherwise an IllegalArgumentException is raised before anything is allocated; two
     * temporary matrices are created on every other call.
     */
    public static double skewTransform2DQuadratic(Point2D x, DenseMatrix A, Point2D y){
        if(A.numRows != 3 || A.numCols != 3)
            throw new IllegalArgumentException("M must be 3 by 3.");
        return MatrixOps.innerProduct(new DenseMatrix(3,1,true, x.x, x.y, 1.0),
                     A,
                     new DenseMatrix(3,1,true, y.x, y.y, 1.0));
    }

    /**
     * Same as skewTransform2DQuadratic but for 3D points, whose three coordinates are used as
     * given with no homogeneous 1 appended.
     */
    public static double quadraticForm3D(Point3D x, DenseMatrix A, Point3D y){
        if(A.numRows != 3 || A.numCols != 3)
            throw new IllegalArgumentException("M must be 3 by 3.");
        return MatrixOps.innerProduct(new DenseMatrix(3,1,true, x.x, x.y, x.z),
                     A,
                     new DenseMatrix(3,1,true, y.x, y.y, y.z));
    }
    
    /**
     * Intersects two lines A x + B y + C = 0 by Cramer's rule: x = (B1 C2 - C1 B2) / det and y =
     * (C1 A2 - A1 C2) / det with det = A1 B2 - B1 A2. Example: x - y = 0 and x + y - 2 = 0 give
     * numerators 2 and 2 and det 2, so (1,1). A null mod is replaced by a new Coordinate2D.
     */
    public static Coordinate2D intersectLines(final LineGeneral line1, final LineGeneral line2, Coordinate2D mod){
        if(mod == null)
            mod = new Coordinate2D();
        double detx, dety, det;
        mod.x = detx = line1.B * line2.C - line1.C * line2.B;
        mod.y = dety = line1.C * line2.A - line1.A * line2.C;
        det = line1.A * line2.B - line1.B * line2.A;
        // A zero determinant, meaning parallel or identical lines, returns null; mod already holds
        // the two numerators by then, so a caller-supplied mod is changed even in this case. The
        // test is exact, so nearly parallel lines still divide and can give very large
        // coordinates.
        if(det == 0) 
            return null;
        mod.x = detx / det;
        mod.y = dety / det;
        return mod;
    }
    
    /**
     * Tests k against a half-open range: min is inclusive, max exclusive, and a null bound leaves
     * that side open. Example: min 5 and max 10 accept 5 through 9 and reject 4 and 10; min null
     * and max 10 accept any k below 10. With both bounds null the caller's default def is returned
     * instead.
     */
    public static boolean isWithinRange(Long min, Long max, boolean def, long k) {
        boolean minMet, maxMet, isEmpty;
        isEmpty = min == null && max == null;
        if(isEmpty)
            return def;
        minMet = min == null || min <= k;
        maxMet = minMet && (max == null || max > k);
        return minMet && maxMet;
    }

    public static boolean isAllowedUrl(String url) {
        return url != null && !url.isEmpty() && (
                url.startsWith("file:") || url.startsWith("about:") ||
                (url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://")) ||
                (url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://")) ||
                url.startsWith("javascript:"));
    }
    /** extractFileName under the name the missing-files report calls. */
    public static String x(String url) {
        return extractFileName(url);
    }

    /** addTexturedQuad under the name BoxBuilder calls. */
    public static void f(MeshPartBuilder mesh, Vector32 a, Vector32 b, Vector32 c, Vector32 d, Vector32 n) {
        addTexturedQuad(mesh, a, b, c, d, n);
    }

    public static String extractFileName(String url){
        // lastQuestionMark holds the first '?', found by indexOf; the backward search for '/'
        // starts at that index, which holds '?', so it finds only slashes before it.
        int lastQuestionMark = url.indexOf('?'),
            lastSlash = lastQuestionMark < 0 ? url.lastIndexOf('/') : url.lastIndexOf('/', lastQuestionMark);
        // Moves past the slash; when none was found, -1 becomes 0 and the segment starts at the
        // beginning.
        lastSlash++;
        if(lastSlash < 0)
            lastSlash = 0;
        if(lastQuestionMark < 0)
            lastQuestionMark = url.length();
        // Only slashes before the first '?' are considered, so the begin index never exceeds the
        // end index.
        return url.substring(lastSlash, lastQuestionMark);
    }
    /**
     * Maps a 2D point through A as a homogeneous transform: (x, y, 1) is multiplied by A and the
     * first two results are divided by the third, held in logC. Example: A = 2 times the identity
     * gives (2x, 2y, 2), which divides back to (x, y); rows (1,0,3), (0,1,4), (0,0,1) move (1,1)
     * to (4,5). mod is required, and since x and y are read first it may be pt itself. A zero
     * third component gives infinities or NaN from double division.
     */
    public static<T extends Point2D> T transformPointHomogeneous(final DenseMatrix A, final T pt, T mod) {
        if(A.numRows != 3 || A.numCols != 3)
            throw new IllegalArgumentException("Input matrix must be 3 by 3, not " + A.numRows + " " + A.numCols);
        if(mod != null) {
            double constant = 1.0;
            double x = pt.x,
                y = pt.y,
                logC = A.unsafe_get(2, 0) * x + A.unsafe_get(2, 1) * y + A.unsafe_get(2, 2) * constant;
            mod.x = (A.unsafe_get(0,0) * x + A.unsafe_get(0,1) * y + A.unsafe_get(0,2) * constant)/logC;
            mod.y = (A.unsafe_get(1,0) * x + A.unsafe_get(1,1) * y + A.unsafe_get(1,2) * constant)/logC;
            return mod;
        } else {
            throw new IllegalArgumentException("Must provide an instance in mod");
        }
    }
    /**
     * Multiplies A by the column vector v: x comes from row 0, y from row 1, z from row 2.
     * Example: rows (0,-1,0), (1,0,0), (0,0,1) and v = (1,0,0) give (0,1,0), while rotateVector3D
     * with the same inputs gives (0,-1,0). A null mod gets a new instance from
     * v.createNewInstance, under the same unchecked cast as in rotateVector3D.
     */
    public static<T extends Point3D> T multiplyPointTransposed(final DenseMatrix A, final T v, T mod){
        if(A.numRows != 3 || A.numCols != 3)
            throw new IllegalArgumentException("Input matrix must be 3 by 3, not "+A.numRows+" "+A.numCols);
        T res;
        if(mod == null) {
            res = (T) v.createNewInstance();
        } else {
            res = mod;
        }
        // Components are cached before res is written, so mod may be v itself.
        double vc = v.x,
               vs = v.y,
               vt = v.z;
        res.x = A.unsafe_get(0,0)*vc + A.unsafe_get(0,1)*vs + A.unsafe_get(0,2)*vt;
        res.y = A.unsafe_get(1,0)*vc + A.unsafe_get(1,1)*vs + A.unsafe_get(1,2)*vt;
        res.z = A.unsafe_get(2,0)*vc + A.unsafe_get(2,1)*vs + A.unsafe_get(2,2)*vt;
        return res;
    }
}
