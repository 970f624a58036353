package com.huxq17.swipecardsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SwipeCardsView 1.3.x: a stack of cards from a BaseCardAdapter. Dragging the top
 * card sideways past a quarter of the width (or slideCardOut) sends it away and shows the next
 * position; a tap on the top card is reported as onItemClick.
 */
public class SwipeCardsView extends FrameLayout {

    public enum SlideType {
        LEFT, RIGHT, NONE
    }

    public interface CardsSlideListener {
        void onShow(int index);

        void onCardVanish(int index, SlideType type);

        void onItemClick(View cardImageView, int index);
    }

    private final List<View> cards = new ArrayList<>();
    private final int touchSlop;
    private BaseCardAdapter adapter;
    private CardsSlideListener cardsSlideListener;
    private boolean retainLastCard;
    private boolean swipeEnabled = true;
    private int showingIndex;
    private float downX;

    public SwipeCardsView(Context context) {
        this(context, null);
    }

    public SwipeCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void retainLastCard(boolean retain) {
        retainLastCard = retain;
    }

    public void enableSwipe(boolean enable) {
        swipeEnabled = enable;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        cardsSlideListener = listener;
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        notifyDatasetChanged(0);
    }

    /**
     * Binds the cards again with the given position on top.
     */
    public void notifyDatasetChanged(int index) {
        if (adapter == null) {
            return;
        }
        showingIndex = index;
        int visible = Math.min(adapter.getVisibleCardCount(), adapter.getCount());
        if (cards.size() != visible) {
            removeAllViews();
            cards.clear();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < visible; i++) {
                View card = inflater.inflate(adapter.getCardLayoutId(), this, false);
                cards.add(card);
                // The top card is added last so it is drawn above the others.
                addView(card, 0);
            }
        }
        bindCards();
    }

    private void bindCards() {
        float offset = 8 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            int position = showingIndex + i;
            card.setTranslationX(0);
            card.setTranslationY(Math.min(i, 2) * offset);
            card.setScaleX(1f - Math.min(i, 2) * 0.05f);
            if (position < adapter.getCount()) {
                card.setVisibility(VISIBLE);
                adapter.onBindData(position, card);
            } else {
                card.setVisibility(INVISIBLE);
            }
            card.setOnClickListener(i == 0 ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardsSlideListener != null) {
                        cardsSlideListener.onItemClick(v, showingIndex);
                    }
                }
            } : null);
            card.setClickable(i == 0);
        }
        if (cardsSlideListener != null && showingIndex < adapter.getCount()) {
            cardsSlideListener.onShow(showingIndex);
        }
    }

    private boolean canSwipe() {
        if (!swipeEnabled || adapter == null || cards.isEmpty()) {
            return false;
        }
        int count = adapter.getCount();
        return showingIndex < count && !(retainLastCard && showingIndex == count - 1);
    }

    /**
     * Sends the top card away to the given side, then shows the next position.
     */
    public void slideCardOut(SlideType type) {
        if (!canSwipe()) {
            return;
        }
        // The top card disappears at once and the next cards are rebound in place, with no fly-out
        // animation, whereas the library animates the card off screen before it reports the
        // vanish.
        int vanished = showingIndex;
        showingIndex++;
        if (cardsSlideListener != null) {
            cardsSlideListener.onCardVanish(vanished, type);
        }
        bindCards();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                return canSwipe() && Math.abs(ev.getX() - downX) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) {
            return super.onTouchEvent(ev);
        }
        View top = cards.get(0);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > getWidth() / 4f) {
                    slideCardOut(dx < 0 ? SlideType.LEFT : SlideType.RIGHT);
                } else {
                    top.setTranslationX(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                top.setTranslationX(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
