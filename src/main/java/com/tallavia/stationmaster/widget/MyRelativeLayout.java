/*
 * A RelativeLayout that can hold a fixed aspect ratio. The width factor, height factor and a flag
 * come from XML; the flag chooses which side is derived. When either factor is zero, the default,
 * measuring is left to RelativeLayout. Otherwise onMeasure replaces one side's spec with an exact
 * size taken from the other side. The one-argument constructor reads no attributes, so it keeps
 * both factors at zero.
 */
package com.tallavia.stationmaster.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tallavia.stationmaster.R;

public class MyRelativeLayout extends RelativeLayout {

  private float WidthFloat, HighFloat;
  private Boolean ChangeWidth;

  public MyRelativeLayout(Context context) {
    super(context);
  }

  public MyRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyRelativeLayout);
    WidthFloat = a.getFloat(R.styleable.MyRelativeLayout_MyRWidthFloat, 0);
    HighFloat = a.getFloat(R.styleable.MyRelativeLayout_MyRHighFloat, 0);
    ChangeWidth = a.getBoolean(R.styleable.MyRelativeLayout_MyRChangeWidth, false);
    a.recycle();
  }

  public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr){
    super(context, attrs, defStyleAttr);
    TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.MyRelativeLayout,defStyleAttr,0);
    WidthFloat= ta.getFloat(R.styleable.MyRelativeLayout_MyRWidthFloat,0);
    HighFloat= ta.getFloat(R.styleable.MyRelativeLayout_MyRHighFloat,0);
    ChangeWidth= ta.getBoolean(R.styleable.MyRelativeLayout_MyRChangeWidth,false);
    ta.recycle();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The zero check also keeps the divisions below from dividing by zero.
    if (WidthFloat==0||HighFloat==0) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }else {
      if(ChangeWidth){
        int wMode = MeasureSpec.EXACTLY;//设置宽度模式为 固定宽度
        // With a height of 600, HighFloat 3 and WidthFloat 4, the exact width is 600/3*4 = 800.
        int wSize = (int) (MeasureSpec.getSize(heightMeasureSpec) / HighFloat * WidthFloat);//获取新的宽度
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(wSize, wMode);
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec);
      }else {
        int wMode = MeasureSpec.EXACTLY;//设置高度模式为 固定高度
        // With a width of 1080, WidthFloat 16 and HighFloat 9, the height is 1080/16*9 = 607.5,
        // cut to 607 and forced exact.
        int hSize = (int) (MeasureSpec.getSize(widthMeasureSpec) / WidthFloat * HighFloat);//获取新的高度
        int newHideghtMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, wMode);
        super.onMeasure(widthMeasureSpec, newHideghtMeasureSpec);
      }


    }
  }
}
