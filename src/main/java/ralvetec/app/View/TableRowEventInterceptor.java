package ralvetec.app.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TableRow;

/**
 * A TableRow that reports a tap anywhere inside it, also over children that handle touches
 * themselves (such as the media list), to the listener given to setOnClickInterceptListener.
 * The touch still goes on to the children, so they keep working. A tap is a down and up within
 * the touch slop, shorter than a long press.
 */
public class TableRowEventInterceptor extends TableRow {
    private View.OnClickListener onClickInterceptListener;
    private float downX, downY;
    private long downTime;
    private boolean isTap;

    public TableRowEventInterceptor(Context context) {
        super(context);
    }

    public TableRowEventInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickInterceptListener(View.OnClickListener listener) {
        this.onClickInterceptListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop)
                    isTap = false;
                break;
            case MotionEvent.ACTION_UP:
                if (isTap && ev.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()
                        && onClickInterceptListener != null)
                    onClickInterceptListener.onClick(this);
                isTap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isTap = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
