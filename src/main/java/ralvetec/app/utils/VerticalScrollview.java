package ralvetec.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView
{
    public VerticalScrollview(Context context)
    {
        super(context);
    }

    public VerticalScrollview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalScrollview(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Never intercepts, so children receive every gesture. DOWN and CANCEL still reach
        // ScrollView so its drag state starts and resets with each gesture.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // if we want to give priority to action up or down then
                // we need to track the touch coordinates on onInterceptTouchEvent
                // and need to stop interception based on some conditions
                super.onTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                super.onTouchEvent(ev);
                break;
            }
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Consumes every event that reaches this view.
        super.onTouchEvent(ev);
        return true;
    }
    @Override
    public boolean performClick() {
        // Returns true without calling super, so no click listener on this view runs.
        return true; }
}
