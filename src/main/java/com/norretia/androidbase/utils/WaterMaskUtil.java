/*
 * Produces watermarked copies of bitmaps: another bitmap placed at a corner or the center, or text
 * drawn at a computed baseline, with paddings given in dp and turned into pixels by dp2px. The
 * public placement methods only work out coordinates and hand them to private helpers, which draw
 * onto a new or copied bitmap so the caller's bitmap keeps its pixels. Other methods build a
 * watermark bitmap from a vertical LinearLayout of TextViews, scale a bitmap to exact sizes, size
 * text by comparing the image to the screen, and write a bitmap to disk as PNG.
 */
package com.norretia.androidbase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norretia.androidbase.common.BaseApplication;
import com.norretia.lcsa.lcsap.androidbase.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 图片水印工具
 */
public class WaterMaskUtil {

    public static final String TAG = "WaterMaskUtil";

    /**
     * Same value as the platform LayoutParams MATCH_PARENT; createWaterMask passes the literal -1
     * instead of this constant.
     */
    public static final int MATCH_PARENT = -1;

    /**
     * Same value as the platform LayoutParams WRAP_CONTENT; createWaterMask uses the literal -2.
     */
    public static final int WRAP_CONTENT = -2;

    /**
     * The dp paddings become pixels and are used directly as the watermark's top-left corner.
     */
    public static Bitmap createWaterMaskLeftTop(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        return createWaterMaskBitmap(src, watermark, dp2px(context, paddingLeft), dp2px(context, paddingTop));
    }

    /**
     * x and y are the watermark's top-left corner, so its size is subtracted. For a 1000px-wide
     * source, a 200px watermark and 10dp padding at density 2 (20px): x = 1000 - 200 - 20 = 780. A
     * watermark bigger than the source gives negative coordinates, and the part off the canvas is
     * clipped.
     */
    public static Bitmap createWaterMaskRightBottom(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingBottom) {
        int x = src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight);
        int y = src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    public static Bitmap createWaterMaskRightTop(Context context, Bitmap src, Bitmap watermark, int paddingRight, int paddingTop) {
        int x = src.getWidth() - watermark.getWidth() - dp2px(context, paddingRight);
        int y = dp2px(context, paddingTop);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    public static Bitmap createWaterMaskLeftBottom(Context context, Bitmap src, Bitmap watermark, int paddingLeft, int paddingBottom) {
        int x = dp2px(context, paddingLeft);
        int y = src.getHeight() - watermark.getHeight() - dp2px(context, paddingBottom);
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * Integer division rounds down, so an odd leftover shifts the watermark left or up by half a
     * pixel: (1001 - 200) / 2 = 400.
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        int x = (src.getWidth() - watermark.getWidth()) / 2;
        int y = (src.getHeight() - watermark.getHeight()) / 2;
        return createWaterMaskBitmap(src, watermark, x, y);
    }

    /**
     * Returns null when src is null. Otherwise it returns a new ARGB_8888 bitmap of src's size
     * with src drawn first and the watermark over it, leaving src itself unchanged.
     */
    private static Bitmap createWaterMaskBitmap(Bitmap src, Bitmap watermark, int paddingLeft, int paddingTop) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        int height = src.getHeight();
        //    创建一个bitmap
        Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
        //    将该图片作为画布
        Canvas canvas = new Canvas(newb);
        //    在画布 0，0坐标上开始绘制原始图片
        canvas.drawBitmap(src, 0, 0, null);
        //    在画布上绘制水印图片
        canvas.drawBitmap(watermark, paddingLeft, paddingTop, null);
        //  保存
        canvas.save();
        //  存储
        canvas.restore();
        return newb;
    }

    /**
     * textSize and paddings are in dp. drawText takes y as the baseline, so the measured text
     * height is added to put the top of the glyphs roughly paddingTop below the top edge.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text,
                                           int textSize, int hexColor, int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hexColor);
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                dp2px(context, paddingLeft),
                dp2px(context, paddingTop) + bounds.height());
    }

    /**
     * The baseline sits paddingBottom above the bottom edge, so descenders such as g or y reach
     * below it. x right-aligns using the width measured for the whole string.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text,
                                               int textSize, int hexColor, int paddingRight, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hexColor);
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                bitmap.getWidth() - bounds.width() - dp2px(context, paddingRight),
                bitmap.getHeight() - dp2px(context, paddingBottom));
    }

    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text,
                                            int textSize, int hexColor, int paddingRight, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hexColor);
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                bitmap.getWidth() - bounds.width() - dp2px(context, paddingRight),
                dp2px(context, paddingTop) + bounds.height());
    }

    /**
     * Two extra dp go into the bottom padding before conversion. With paddingBottom 8 at density
     * 3, the baseline is (8 + 2) * 3 = 30px above the bottom edge.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text,
                                              int textSize, int hexColor, int paddingLeft, int paddingBottom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hexColor);
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                dp2px(context, paddingLeft), bitmap.getHeight() - dp2px(context, 2 + paddingBottom));
    }

    /**
     * The baseline is half the text height below the vertical middle, which centers the glyphs.
     * With a height of 600 and a bounds height of 40, y = (600 + 40) / 2 = 320.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text,
                                          int textSize, int hexColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hexColor);
        paint.setTextSize(dp2px(context, textSize));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                (bitmap.getWidth() - bounds.width()) / 2,
                (bitmap.getHeight() + bounds.height()) / 2);
    }

    /**
     * Draws on a mutable copy and falls back to ARGB_8888 when the source reports no config.
     * paddingLeft and paddingTop are the x and the first baseline, already in pixels.
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text,
                                           Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        // Text is split on newlines here; later lines go below the first baseline.
        drawMultiLineText(text, paddingLeft, paddingTop, paint, canvas);

        return bitmap;
    }

    /**
     * Returns the pixel height of text wrapped to the bitmap width minus both paddings. Sizes are
     * raw pixels, not dp. Only the text, textSize and that wrap width decide the result; the
     * bitmap copy and the canvas translation leave it as it is.
     */
    private static int measureTextHeight(Context context, Bitmap bitmap, String text,
                                         float textSize, int hexColor,
                                         float paddingLeft, float paddingRight,
                                         float heightMargin) {
        Bitmap bm = bitmap.copy(bitmap.getConfig(), true);

        Log.d("measureTextHeight",
                "text = " + text
                        + "; height = " + bitmap.getHeight() + "; width = " + bitmap.getWidth());
        Log.d("measureTextHeight",
                "paddingLeft = " + paddingLeft
                        + "; paddingRight = " + paddingRight
                        + "; paddingBottom = " + heightMargin
        );

        Log.d("measureTextHeight",
                "screenHeight = " + DensityUtil.getScreenH(context)
                        + "; screenWidth = " + DensityUtil.getScreenW(context));

        Canvas canvas = new Canvas(bm);//设置画布
        canvas.drawBitmap(bm, 0, 0, null);
        TextPaint tp = new TextPaint();

        tp.setAntiAlias(true);//设置抗锯齿
        tp.setTextSize(textSize);//设置字体大小
        tp.setColor(hexColor);//设置字体颜色

        // The cast truncates toward zero: a 1080px bitmap with paddings of 40 and 40.5 gives 999.
        int newWidth = (int) (bm.getWidth() - paddingLeft - paddingRight);

        // ALIGN_OPPOSITE right-aligns each wrapped line in left-to-right text. The spacing is a
        // 1.0 multiplier with nothing added, and font padding is excluded.
        StaticLayout mStaticLayout = new StaticLayout(text, tp, newWidth,
                Layout.Alignment.ALIGN_OPPOSITE
                , 1.0F,
                0.0F, false);
        int calculatedWidth = mStaticLayout.getWidth();
        canvas.translate(paddingLeft, bm.getHeight() - heightMargin);
        Log.d("measureTextHeight",
                "newBitmapHeight = " + bm.getHeight()
                        + "; newBitmapWidth = " + bm.getWidth()
                        + "; " + " = StaticLayout width " + calculatedWidth
                        + "; " + " = StaticLayout Height = " + mStaticLayout.getHeight()
        );
        return mStaticLayout.getHeight();
    }

    /**
     * Wraps text like measureTextHeight and draws it on a copy. The top of the layout is placed
     * heightMargin pixels above the bottom edge: with a height of 1920 and heightMargin 300 the
     * text starts at y = 1620, and any lines past the bottom are clipped.
     */
    private static Bitmap drawMultiLineText(
            Context context,
            Bitmap bitmap,
            String text,
            float textSize, int hexColor,
            float paddingLeft, float paddingRight,
            float heightMargin) {
        Bitmap bm = bitmap.copy(bitmap.getConfig(), true);
        Log.d("drawMultiLineText",
                "text = " + text
                        + "; height = " + bitmap.getHeight() + "; width = " + bitmap.getWidth());
        Log.d("drawMultiLineText",
                "screenHeight = " + DensityUtil.getScreenH(context)
                        + "; screenWidth = " + DensityUtil.getScreenW(context));
        Canvas canvas = new Canvas(bm);//设置画布
        canvas.drawBitmap(bm, 0, 0, null);
        TextPaint tp = new TextPaint();

        tp.setAntiAlias(true);//设置抗锯齿
        tp.setTextSize(textSize);//设置字体大小
        tp.setColor(hexColor);//设置字体颜色

        int newWidth = (int) (bitmap.getWidth() - paddingLeft - paddingRight);

        StaticLayout mStaticLayout = new StaticLayout(text, tp, newWidth,
                Layout.Alignment.ALIGN_OPPOSITE
                , 1.0F,
                0.0F, false);
        int calculatedWidth = mStaticLayout.getWidth();
        canvas.translate(paddingLeft, bm.getHeight() - heightMargin);

        Log.d("drawMultiLineText",
                "newBitmapHeight = " + bm.getHeight()
                        + "; newBitmapWidth = " + bm.getWidth()
                        + "; " + " = StaticLayout width " + calculatedWidth
                        + "; " + " = StaticLayout Height = " + mStaticLayout.getHeight()
        );
        mStaticLayout.draw(canvas);//将文字绘制到bitmap上面
        return bm;
    }

    /**
     * Draws centered, wrapped text at a fixed size onto a copy. The wrap width is the bitmap width
     * minus 20dp, and the offset is paddingLeft and paddingTop converted through
     * DensityUtil.dip2px rather than dp2px.
     */
    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int offset, int paddingTop, int paddingLeft) {
        Bitmap bm = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bm);//设置画布
        canvas.drawBitmap(bm, 0, 0, null);//将原始图片画入画布

        TextPaint tp = new TextPaint();//画笔
        tp.setAntiAlias(true);//设置抗锯齿
        // setTextSize takes pixels, so this size does not depend on screen density.
        tp.setTextSize(16);//设置字体大小
        StaticLayout mStaticLayout = new StaticLayout(text, tp, bm.getWidth() - DensityUtil.dip2px(20),
                Layout.Alignment.ALIGN_CENTER
                , 1.0F, 0.0F, false);
        canvas.translate(DensityUtil.dip2px(paddingLeft), DensityUtil.dip2px(paddingTop));
        mStaticLayout.draw(canvas);//将文字绘制到bitmap上面
        return bm;
    }

    /**
     * Line height is -ascent + descent, plus the stroke width for stroked styles, and lines are
     * 10% of that height apart. With ascent -28 and descent 7 the line height is 35, so the second
     * baseline falls at y + 38.5. split drops trailing empty strings, so "a\n\n" draws one line.
     */
    private static void drawMultiLineText(String text, float x, float y, Paint paint, Canvas canvas) {
        String[] splitStrs = text.split("\n");
        float textHeight = (-paint.ascent()) + paint.descent();
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            textHeight += paint.getStrokeWidth();//确保描边效果能显示完整。
        }
        //如果需要设置文字行距，直接调line_spacing
        float line_spacing = textHeight * 0.1f;
        for (int i = 0; i < splitStrs.length; i++) {
            float top = (textHeight + line_spacing) * i + y;
            canvas.drawText(splitStrs[i], x, top, paint);
        }
    }

    /**
     * 固定有宽高图片的宽高
     */
    public static Bitmap scaleWithWH(Bitmap bitmap, double width, double height) {
        // 如果比例为0 直接返回
        if (width == 0 || height == 0 || bitmap == null) {
            // A zero target size or a null bitmap returns the input itself, not a copy.
            return bitmap;
        } else {
            // 原图的大小
            int bitWidth = bitmap.getWidth();
            int bitHeight = bitmap.getHeight();
            // 缩放的比例
            double scaleWidth = width / bitWidth;
            // The axes scale separately, so the aspect ratio can change. Taking 400x300 to 200x200
            // gives factors 0.5 and about 0.667.
            double scaleHeight = height / bitHeight;
            Matrix matrix = new Matrix();
            // 缩放或者旋转的参数
            matrix.postScale((float) scaleWidth, (float) scaleHeight);
            // 生成新的图片
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitWidth,
                    bitHeight, matrix, true);
            // The filter flag smooths the resampling instead of using nearest-neighbour pixels.
            return resizedBitmap;
        }
    }

    /**
     * Converting dp to pixel
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28. Negative values truncate toward zero
        // instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its natural content size with no outside limit, and
        // layout then places it at the origin with that size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        //大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap comes from the view's drawing cache, which buildDrawingCache has just filled.
        return view.getDrawingCache();
    }

    /**
     * path and name are joined by plain concatenation, so path must end with a separator. The
     * result is that joined path on success and an empty string when opening or writing the file
     * throws.
     */
    public static String saveBitmap(Bitmap bitmap,String path,String name){
        Log.e("WaterMask","保存图片");
        File folderFile = new File(path);
        if(!folderFile.exists())
        {
            createFile(folderFile,false);
        }
        File file = new File(path + name);
        if(!folderFile.exists()) {
            createFile(file,true);

        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 90 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            return path+name;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Creates missing ancestor directories first, recursively, then either an empty file or a
     * single directory depending on isFile. It does nothing when the file already exists.
     */
    public static void createFile(File file, boolean isFile) {
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                createFile(file.getParentFile(), false);
            }
            if (isFile) {
                try {
                    file.createNewFile();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                file.mkdir();
                return;
            }
        }
    }

    /**
     * 显示图片其他内容。
     */
    public static Bitmap createWaterMask(Context context,
                                         List<String> contextList, int width,float txtSize) {
        // A null or empty list gives null. Otherwise each entry becomes one row of white text with
        // a black shadow, and the column is rendered to a bitmap.
        if(contextList != null && contextList.size()>0)
        {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = null;
            // A positive width is a pixel width for the layout; otherwise the layout params ask
            // for the parent's width.
            if (width > 0) {
                params = new LinearLayout.LayoutParams(-2, -2);
                params.width = width;
                LogUtil.d("getBitmapWithMask222","width = "+width);
            } else {
                params = new LinearLayout.LayoutParams(-1,-2);
            }
            linearLayout.setLayoutParams(params);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < contextList.size(); i++) {
                String contextItem = contextList.get(i);
                TextView textView = new TextView(context);
                textView.setTextColor(context.getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, txtSize);//这里是dp值
                textView.setShadowLayer(5, 1, 1, context.getResources().getColor(R.color.black));
                // The width available for text is the screen width minus 10dp, or the given width
                // minus 6dp when width is positive.
                int screenWidth = DensityUtil.getScreenW(context)-DensityUtil.dip2px(10);
                if(width>0)
                {
                    screenWidth = width - DensityUtil.dip2px(6);
                }
                // Only the third entry is wrapped by hand. Each character is assumed to be
                // DensityUtil.dip2px(txtSize) wide, and start drops until that many characters
                // fit. If that width is 42 with 1000px available, a 30-character entry stops at
                // 23, since 42 * 23 = 966.
                if (i == 2) {
                    // 第三行按可用宽度折行
                    int start = contextItem.length();
                    while (true) {
                        if (start <= 1) {
                            // When fewer than two characters fit, or the entry has at most one
                            // character, the split point falls back to 20.
                            start = 20;
                            break;
                        }
                        if (screenWidth < DensityUtil.dip2px(txtSize) * start) {
                            start--;
                        } else {
                            break;
                        }
                    }

                    // An entry exactly start characters long gets a trailing newline and so an
                    // empty second line. Entries shorter than the fallback of 20 stay whole.
                    if (contextItem.length() >= start)
                        contextItem = contextItem.substring(0, start) + "\n"
                                + contextItem.substring(start);
                    textView.setText(contextItem);
                } else {
                    textView.setText(contextItem);
                }
                textView.setGravity(Gravity.LEFT);
                LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                param2.leftMargin = DensityUtil.dip2px(3);
                // Every row gets a 3dp left margin, and only the first row also gets a 3dp top
                // margin.
                if (i == 0) {
                    param2.topMargin = DensityUtil.dip2px(3);
                }
                textView.setLayoutParams(param2);
                linearLayout.addView(textView);
            }
            return convertViewToBitmap(linearLayout);
        }else{
            return null;
        }
    }


    /**
     * 将文本内容画到图片上
     */
    public static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, List<String> contextList) {
        // Draws each list entry as wrapped white text stacked down the left side of a copy of the
        // bitmap. Size and margins scale by t, the smaller of the image-to-screen height and width
        // ratios.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        float nativeH = h;//比例
        float nativeW = w;//比例

        // Screen size is read through the application context, not the context passed in.
        int screenW = DensityUtil.getScreenW(BaseApplication.getContext());
        int screenH = DensityUtil.getScreenH(BaseApplication.getContext());

        float windowP = (float) nativeH / screenH;
        float p = (float) nativeW / screenW;

        double t = 0;

        // Taking the smaller ratio keeps text sized for the more tightly fitted axis. A 2160x3840
        // image on a 1080x1920 screen gives t = 2, so the text is 36dp.
        if (windowP > p) {
            t = p;
        } else {
            t = windowP;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);// 抗锯齿
        paint.setTextSize(dp2px(context, Math.round(18.0F * t)));
        paint.setShadowLayer(dp2px(context, 5), dp2px(context, 1), dp2px(context, 1), Color.argb(255, 0, 0, 0));
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取跟清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);

        float txtHeight = 0;
        txtHeight = (-paint.ascent()) + paint.descent();
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            txtHeight += paint.getStrokeWidth();//确保描边效果能显示完整。
        }
        //如果需要设置文字行距，直接调line_spacing
        float lineInterval = txtHeight * 0.1f;
        Log.e("WaterMaskUtil", "drawTextToBitmap: txtize = " + txtHeight);
        Log.e("WaterMaskUtil", "drawTextToBitmap: p2px(context,20) = " + dp2px(context, 20));
        //设置标签的宽度
        int textWidth = Math.round((float) (bitmap.getWidth() - dp2px(context, (float) (20.0 * t))));
        float interval = dp2px(context, (float) (10.0 * t));
        for (int i = 0; i < contextList.size(); i++) {
            String contenItem = contextList.get(i);
            StaticLayout mStaticLayout;
            // Both branches use a 1.2 line spacing multiplier and include font padding. The
            // builder's default left-to-right alignment matches ALIGN_NORMAL in the older
            // constructor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mStaticLayout = StaticLayout.Builder.obtain(contenItem, 0, contenItem.length(), new TextPaint(paint), textWidth)//生成工具类
                        .setLineSpacing(0, 1.2f) //行间距
                        .setIncludePad(true) // 是否包含空隙
                        .build();
            } else {
                mStaticLayout = new StaticLayout(contenItem, new TextPaint(paint), textWidth, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0.0f, true);  //设置行间距此外 这里的true参数，确保文字不上下显示不全
            }
            // save and restore undo each translation, so offsets do not add up from item to item;
            // the vertical position is kept in interval instead.
            canvas.save();
            canvas.translate(dp2px(context, (float) (10 * t)), interval);//从哪个位置开始画
            mStaticLayout.draw(canvas);
            canvas.restore();
            // The next entry starts below this layout plus a tenth of one text line. Entries that
            // run past the bottom edge are clipped.
            interval = interval + mStaticLayout.getHeight() + lineInterval;
        }

        return bitmap;
    }
}
