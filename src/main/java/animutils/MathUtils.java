/*
 * Static numeric and path helpers for drawing. The main work is in toPath, which turns a shape's
 * start point and curve list into an android Path. It tracks the pen through the shared tempPoint,
 * so each call leaves that point at the last vertex.
 */
package animutils;

import ad.zzl;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;

import styling.TextStyler;

public abstract class MathUtils {
   /**
    * Scratch point reused by every toPath call to hold the current pen position.
    */
   public static final PointF tempPoint = new PointF();

   public static PointF add(PointF first, PointF second) {
      return new PointF(first.x + second.x, first.y + second.y);
   }

   public static float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(max, value));
   }

   /**
    * Limits to 0..255, the range of one colour channel; for example, 300 becomes 255 and -4
    * becomes 0.
    */
   public static int clampByte(int value) {
      return Math.max(0, Math.min(255, value));
   }

   // floor modulo of the truncated integer values
   public static int floorMod(float dividend, float divisor) {
      int x = (int)dividend;
      int y = (int)divisor;
      // A divisor whose truncated value is 0, such as 0.5, throws ArithmeticException here.
      int quotient = x / y;
      boolean sameSign;
      if ((x ^ y) >= 0) {
         sameSign = true;
      } else {
         sameSign = false;
      }

      // Java division truncates toward zero, so when the signs differ and there is a remainder the
      // quotient is lowered by one. This makes the result take the divisor's sign: -7 and 3 give
      // quotient -2, lowered to -3, and the result is -7 - 3*-3 = 2.
      if (!sameSign && x % y != 0) {
         --quotient;
      }

      return x - y * quotient;
   }

   /**
    * Resets path, moves to the shape's start point, then adds one line or cubic per curve ending
    * at its vertex. The path is closed when shape.zzc is true. An empty curve list leaves only the
    * moveTo.
    */
   public static void toPath(zzl shape, Path path) {
      path.reset();
      PointF start = shape.zzb;
      ArrayList curves = shape.zza;
      path.moveTo(start.x, start.y);
      float startX = start.x;
      float startY = start.y;
      PointF current = tempPoint;
      current.set(startX, startY);

      for(int i = 0; i < curves.size(); ++i) {
         yc.zza curve = (yc.zza)curves.get(i);
         PointF control1 = curve.zza;
         PointF control2 = curve.zzb;
         PointF vertex = curve.zzc;
         // a curve whose control points lie on its ends is a straight line
         if (control1.equals(current) && control2.equals(vertex)) {
            path.lineTo(vertex.x, vertex.y);
         } else {
            float x1 = control1.x;
            float y1 = control1.y;
            float x2 = control2.x;
            float y2 = control2.y;
            float x3 = vertex.x;
            float y3 = vertex.y;
            path.cubicTo(x1, y1, x2, y2, x3, y3);
         }

         // The vertex becomes the current point for the next curve's straight-line test.
         current.set(vertex.x, vertex.y);
      }

      if (shape.zzc) {
         path.close();
      }

   }

   public static float lerp(float start, float end, float fraction) {
      return TextStyler.lerp(end, start, fraction, start);
   }

   /**
    * Adds nothing unless keyPath.zza accepts the depth and the content's name. If it does, it
    * builds a new key path from currentPath plus that name, attaches content and appends it to
    * results.
    */
   public static void collectKeyPaths(yc.zze keyPath, int depth, ArrayList results, yc.zze currentPath, vc.zzk content) {
      if (keyPath.zza(depth, content.getName())) {
         String name = content.getName();
         yc.zze extended = new yc.zze(currentPath);
         extended.zza.add(name);
         yc.zze resolved = new yc.zze(extended);
         resolved.zzb = content;
         results.add(resolved);
      }

   }
}
