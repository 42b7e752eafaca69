/*
 * Draws a bar chart on a custom view. onSizeChanged keeps 90% of the width and 80% of the height
 * as the plot area, which starts 40dp from the left and 20dp from the top. onDraw paints in a
 * fixed order: seven grid lines with their y labels, then the two vertical borders, then one bar
 * per value. setData supplies the step size, the values and the names, then asks for a redraw.
 * Bars read mNames and the x labels at the same index as mData.
 */
package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tallavia.stationmaster.R;
import com.tallavia.stationmaster.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyBarChart extends View {
   private float weight;//宽度
   private float height;//高度
   /**
    * Value of one grid step. The y axis spans six steps, so the default of 5 gives a 0 to 30
    * scale.
    */
   private int yAxisScaleValue = 5;//y 轴刻度 间隔
   private List<Integer> mData = new ArrayList<>();//数据
   private List<String> mNames;
   /**
    * Filled with seven labels, NO.1 to NO.7, in the constructor; bar i uses entry i.
    */
   private List<String> xData = new ArrayList<>();//x轴数据
   private Paint mLinePaint;//y轴刻度画笔
   private Paint mTextPaint;//文字画笔
   private Paint mGreenPaint;//柱状图画笔
   private Paint mTextGreenPaint;
   private Context mContext;
   /**
    * Pixel gap between grid lines, recomputed on every draw from the current height.
    */
   private float min_height;
   public MyBarChart(Context context, AttributeSet attrs) {
      super(context, attrs);
      for (int i = 1; i < 8; i++) {
         xData.add("NO." + i);
      }
      mContext = context;
      mLinePaint = new Paint();
      mGreenPaint = new Paint();
      mTextPaint = new Paint();
      mTextGreenPaint = new Paint();
      mGreenPaint.setColor(context.getResources().getColor(R.color.title_bg));
      mGreenPaint.setStyle(Paint.Style.FILL);
      mTextGreenPaint.setColor(context.getResources().getColor(R.color.title_bg));
      mTextPaint.setAntiAlias(true);
      mGreenPaint.setAntiAlias(true);
      mLinePaint.setAntiAlias(true);
   }

   @Override
   protected void onSizeChanged(int w, int h, int oldw, int oldh) {
      super.onSizeChanged(w, h, oldw, oldh);
      // A 1000 by 500 px view gives a 900 by 400 px plot area; the onDraw helpers use these
      // instead of the raw size.
      weight = w * 0.9f;
      height = h * 0.8f;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      drawyAxisScaleValue(canvas);//y轴 刻度 数值
      drawxAxisScale(canvas);//x轴 刻度
      drawColumn(canvas); //柱状图
   }

   /**
    * 柱状图
    *
    * @param canvas
    */
   private void drawColumn(Canvas canvas) {
      // Each value gets an equal slot after the 40dp left margin. For example, with weight 900, a
      // 40dp margin of 120 px and 6 values, each slot is 130 px.
      float xSpace = (weight - DisplayUtil.dip2px(mContext, 40)) / mData.size();//x轴刻度
      mTextPaint.setTextSize(DisplayUtil.sp2px(mContext, 10));
      mTextPaint.setTextAlign(Paint.Align.CENTER);
      mTextGreenPaint.setTextSize(DisplayUtil.sp2px(mContext, 8));
      mTextGreenPaint.setTextAlign(Paint.Align.CENTER);
      for (int i = 0; i < mData.size(); i++) {
         // The bar starts half a slot into slot i and is a third of a slot wide, so its centre is
         // at start_X + xSpace/6, where both labels below are centred.
         int start_X = (int) (DisplayUtil.dip2px(mContext, 40) + xSpace * i + xSpace / 2);//柱子 开始位置
         // The baseline is the bottom grid line, at 20dp plus the plot height.
         int start_y = (int) (DisplayUtil.dip2px(mContext, 20) + height);//柱子 开始位置
         // Pixels per unit is height / (6 * step). With height 400, step 5 and value 15, that is
         // 400/30*15 = 200 px, so the bar top sits 200 px above the baseline; the result is cut to
         // an int.
         int end_y = start_y - (int) (height / (yAxisScaleValue*6) * mData.get(i));//柱高度
         RectF rectF = new RectF(start_X, end_y, start_X + (int) (xSpace / 3), start_y);
         //定义一个矩形区域, x1, y1 为 左上角坐标，x2, y2 为右下角坐标
         canvas.drawRoundRect(rectF, 0, 0, mGreenPaint);
         //画 圆角矩形 (x轴圆角角度,y轴圆角角度,画笔) ，如果x轴圆角角度为0，则为矩形，若画成正方形则容易放大后 出现尖角
         canvas.drawText(String.valueOf(mData.get(i)), start_X + xSpace / 6, end_y -
                 DisplayUtil.dip2px(mContext, 5), mTextGreenPaint);
         // mTextPaint still has the colour set in drawyAxisScaleValue, which runs earlier in
         // onDraw; here only its size and alignment are reset.
         canvas.drawText(xData.get(i), start_X + xSpace / 6, start_y +
                 DisplayUtil.dip2px(mContext, 12), mTextPaint);
         // The name is reversed and drawn one character per row, going up from just above the
         // baseline, 8dp left of the bar. Because of the reversal, the first character ends up
         // highest and the name reads top to bottom.
         StringBuffer buffer=new StringBuffer(mNames.get(i));
         buffer=buffer.reverse();
         for (int j = 0; j < buffer.length(); j++) {
            canvas.drawText(buffer.substring(j,j+1),start_X- DisplayUtil.dip2px(mContext, 8),start_y-(DisplayUtil.dip2px(mContext, 5)+j * DisplayUtil.dip2px(mContext, 12)),mTextPaint);
         }
      }
   }

   /**
    * 画 x轴 刻度
    *
    * @param canvas
    */
   private void drawxAxisScale(Canvas canvas) {
      mLinePaint.setColor(mContext.getResources().getColor(R.color.ccc));
      // The left border runs from the top grid line down to the baseline at x = 40dp. The right
      // border uses the full view width, not the plot width.
      canvas.drawLine(DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 20),
              DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 20) + height,
              mLinePaint);
      canvas.drawLine(getWidth(), DisplayUtil.dip2px(mContext, 20),
              getWidth(), DisplayUtil.dip2px(mContext, 20) + height,
              mLinePaint);

   }

   /**
    * 画 y轴 刻度 数值
    *
    * @param canvas
    */
   private void drawyAxisScaleValue(Canvas canvas) {
      min_height = height / 6;
      // i runs from 6 down to 0, giving seven lines height/6 apart. The label is 6*step - i*step,
      // so with step 5 the top line (i=0) shows 30 and the bottom (i=6) shows 0.
      for (int i = 6; i >= 0; i--) {
         mLinePaint.setColor(mContext.getResources().getColor(R.color.ccc));
         canvas.drawLine(DisplayUtil.dip2px(mContext, 40),
                 DisplayUtil.dip2px(mContext, 20) + min_height * i,
                 DisplayUtil.dip2px(mContext, 40) + weight,
                 DisplayUtil.dip2px(mContext, 20) + min_height * i,
                 mLinePaint);

         //刻度
         mTextPaint.setTextAlign(Paint.Align.RIGHT);
         mTextPaint.setColor(mContext.getResources().getColor(R.color.black_light));
         mTextPaint.setTextSize(DisplayUtil.dip2px(mContext, 10));
         // The label is right-aligned 5dp left of the axis and 2dp below its line.
         canvas.drawText(String.valueOf(6*yAxisScaleValue-i*yAxisScaleValue), DisplayUtil.dip2px(mContext, 35),
                 DisplayUtil.dip2px(mContext, 22) + min_height * i,
                 mTextPaint);

      }
   }

   /**
    * maxValue becomes the step per grid line, so the axis top is 6 * maxValue. The lists are
    * stored by reference, and invalidate schedules onDraw to use them.
    */
   public void setData(int maxValue, List<Integer> array,List<String> names) {
      this.yAxisScaleValue = maxValue;
      this.mData = array;
      this.mNames = names;
      invalidate();
   }
}
