/*
 * Holds a drop shadow's blur radius, offset and ARGB colour. applyShadow puts it on a paint with
 * the colour alpha scaled by a layer alpha, or clears the shadow when that product truncates to
 * zero. transform maps the offset and radius through a matrix, reusing the pts buffer allocated on
 * first use.
 */
package animutils;

import android.graphics.Color;
import android.graphics.Matrix;

public final class ShadowParams {
   public float radius;
   public float dy;
   public float dx;
   public int color;
   public float[] pts;

   /**
    * Copies radius, offset and colour; pts starts null, so the copy allocates its own buffer on
    * its first transform.
    */
   public ShadowParams(ShadowParams other) {
      this.radius = 0.0F;
      this.dx = 0.0F;
      this.dy = 0.0F;
      this.color = 0;
      this.radius = other.radius;
      this.dx = other.dx;
      this.dy = other.dy;
      this.color = other.color;
      this.pts = null;
   }

   public final void applyShadow(int alpha, bd.zzh paint) {
      int colorAlpha = android.graphics.Color.alpha(this.color);
      alpha = MathUtils.clampByte(alpha);
      Matrix matrix = CacheFileWriter.tempMatrix;
      // Example: colour alpha 128 with alpha 255 gives 128, while 128 with alpha 1 gives about
      // 0.50, which truncates to 0 and clears the shadow.
      int shadowAlpha = (int)((float)colorAlpha / 255.0F * (float)alpha / 255.0F * 255.0F);
      if (shadowAlpha > 0) {
         int shadowColor = android.graphics.Color.argb(shadowAlpha, android.graphics.Color.red(this.color), android.graphics.Color.green(this.color), android.graphics.Color.blue(this.color));
         // The radius is raised to at least Float.MIN_VALUE so the value passed is never zero.
         paint.setShadowLayer(Math.max(this.radius, Float.MIN_VALUE), this.dx, this.dy, shadowColor);
      } else {
         paint.clearShadowLayer();
      }
   }

   public final void applyAlpha(int alpha) {
      int colorAlpha = android.graphics.Color.alpha(this.color);
      alpha = MathUtils.clampByte(alpha);
      // Scales the colour's own alpha by alpha/255 with rounding and keeps RGB; for example, 200
      // and 128 give round(100.39) = 100.
      this.color = android.graphics.Color.argb(Math.round((float)colorAlpha * (float)alpha / 255.0F), android.graphics.Color.red(this.color), android.graphics.Color.green(this.color), android.graphics.Color.blue(this.color));
   }

   public final void transform(Matrix matrix) {
      if (this.pts == null) {
         this.pts = new float[2];
      }

      float[] vector = this.pts;
      vector[0] = this.dx;
      vector[1] = this.dy;
      // mapVectors ignores translation, so only scale, rotation and skew change the offset;
      // mapRadius gives the mapped radius.
      matrix.mapVectors(vector);
      vector = this.pts;
      this.dx = vector[0];
      this.dy = vector[1];
      this.radius = matrix.mapRadius(this.radius);
   }

   public ShadowParams() {
   }
}
