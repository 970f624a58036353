package in.arjsna.swipecardlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Stand-in for SwipeCardLib 1.0.x: stacks the adapter's views from the current position. Dragging
 * the top card past a quarter of the view sends it out that way, reports it to the fling listener
 * and moves to the next position; the adapter keeps its items.
 * A data change requests a layout, which rebuilds the cards only when the top item or the number
 * of cards to show has changed.
 */
public class SwipeCardView extends FrameLayout {
    private static final int MAX_VISIBLE = 3;

    public interface OnCardFlingListener {
        void onCardExitLeft(Object dataObject);

        void onCardExitRight(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);

        void onCardExitTop(Object dataObject);

        void onCardExitBottom(Object dataObject);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    private final int touchSlop;
    private Adapter adapter;
    private OnCardFlingListener flingListener;
    private OnItemClickListener onItemClickListener;
    private int currentIndex;
    private View topCard;
    private float downX;
    private float downY;
    private Object topItem;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public SwipeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        currentIndex = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutCards();
    }

    public void setFlingListener(OnCardFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int shown = adapter == null ? 0 : Math.max(0, Math.min(adapter.getCount() - currentIndex, MAX_VISIBLE));
        if (getChildCount() != shown || shown > 0 && adapter.getItem(currentIndex) != topItem) {
            layoutCards();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutCards() {
        removeAllViews();
        topCard = null;
        if (adapter == null) {
            return;
        }
        int end = Math.min(adapter.getCount(), currentIndex + MAX_VISIBLE);
        float offset = 8 * getResources().getDisplayMetrics().density;
        // Added from the back so the card at currentIndex ends up on top.
        for (int position = end - 1; position >= currentIndex; position--) {
            View card = adapter.getView(position, null, this);
            int depth = position - currentIndex;
            card.setTranslationY(depth * offset);
            card.setScaleX(1f - depth * 0.05f);
            addView(card);
            if (depth == 0) {
                topCard = card;
                topItem = adapter.getItem(position);
                final int clicked = position;
                card.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClicked(clicked, adapter.getItem(clicked));
                        }
                    }
                });
            }
        }
    }

    private void exit(int side) {
        if (adapter == null || topCard == null) {
            return;
        }
        Object data = adapter.getItem(currentIndex);
        currentIndex++;
        if (flingListener != null) {
            switch (side) {
                case 0:
                    flingListener.onCardExitLeft(data);
                    break;
                case 1:
                    flingListener.onCardExitRight(data);
                    break;
                case 2:
                    flingListener.onCardExitTop(data);
                    break;
                default:
                    flingListener.onCardExitBottom(data);
                    break;
            }
            int left = adapter.getCount() - currentIndex;
            if (left <= MAX_VISIBLE) {
                flingListener.onAdapterAboutToEmpty(left);
            }
        }
        layoutCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return topCard != null && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topCard == null) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                topCard.setTranslationX(dx);
                topCard.setTranslationY(dy);
                if (flingListener != null && getWidth() > 0) {
                    flingListener.onScroll(Math.max(-1f, Math.min(1f, dx / (getWidth() / 2f))));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) > getWidth() / 4f) {
                    exit(dx < 0 ? 0 : 1);
                } else if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > getHeight() / 4f) {
                    exit(dy < 0 ? 2 : 3);
                } else {
                    topCard.setTranslationX(0);
                    topCard.setTranslationY(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                topCard.setTranslationX(0);
                topCard.setTranslationY(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
