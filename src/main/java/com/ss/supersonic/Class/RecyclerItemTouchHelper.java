/*
 * Adds left-swipe action buttons to RecyclerView rows. onChildDraw paints the buttons a row needs
 * under it while it slides, and limits its travel to their total width. onSwiped records which row
 * is open and keeps that row's buttons. A touch listener added to the list turns taps on those
 * buttons into listener calls. swipedPos and buttons are the state shared between the swipe
 * callbacks and the touch path, with -1 meaning no row is open. The subclass's
 * instantiateUnderlayButton runs again for every frame drawn and every swipe, and buttonAt relies
 * on the list built in onSwiped matching what was drawn.
 */
package com.ss.supersonic.Class;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swiping a row to the left reveals the buttons that instantiateUnderlayButton adds for it; the
 * row stays open until one is tapped, which calls its listener with that row's adapter position,
 * or until the list is touched elsewhere.
 */
public abstract class RecyclerItemTouchHelper extends ItemTouchHelper.SimpleCallback {
    private static final int BUTTON_WIDTH_DP = 90;
    private final RecyclerView recyclerView;
    private final int buttonWidth;
    private List<UnderlayButton> buttons = new ArrayList<>();
    private int swipedPos = -1;

    public RecyclerItemTouchHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        // Converts 90dp to pixels for the device, for example 180 px at density 2.0. The cast
        // drops any fraction.
        this.buttonWidth = (int) (BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        // Added before the ItemTouchHelper attaches, so a tap on a button reaches this listener
        // first.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true takes the gesture away from the rows and the swipe helper, so the
                // later events of a press on a button arrive in onTouchEvent below.
                return onTouch(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onTouch(e);
            }
        });
    }

    /**
     * Claims a touch on a revealed button and clicks the button when the finger lifts; a touch
     * elsewhere closes the open row.
     */
    private boolean onTouch(MotionEvent e) {
        if (swipedPos < 0) {
            return false;
        }
        UnderlayButton button = buttonAt(e);
        // Saved first because recoverSwipedItem resets swipedPos to -1 before the listener runs.
        int pos = swipedPos;
        // A press outside the buttons closes the row but is not claimed, so it still reaches the
        // list. A button fires on release, not on press.
        if (button == null && e.getAction() == MotionEvent.ACTION_DOWN) {
            recoverSwipedItem();
        } else if (button != null && e.getAction() == MotionEvent.ACTION_UP) {
            recoverSwipedItem();
            button.listener.onClick(pos);
        }
        return button != null;
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping a different row closes the one already open, so at most one row stays revealed.
        if (swipedPos != viewHolder.getAdapterPosition()) {
            recoverSwipedItem();
        }
        swipedPos = viewHolder.getAdapterPosition();
        // A fresh list for the open row; buttonAt looks taps up in it.
        buttons = new ArrayList<>();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        // Only leftward swipes get buttons; every other state passes dX through unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> rowButtons = new ArrayList<>();
            instantiateUnderlayButton(viewHolder, rowButtons);
            // Example for the translation below: with a 1080 px wide row, two 270 px buttons and a
            // full swipe of dX = -1080, the row is drawn at -1080 × 2 × 270 / 1080 = -540, exactly
            // the width of the two buttons.
            View itemView = viewHolder.itemView;
            // The row moves only as far as its buttons are wide.
            translationX = dX * rowButtons.size() * buttonWidth / itemView.getWidth();
            // Buttons are laid out from the row's right edge leftwards, so the first one added
            // sits at the edge.
            float right = itemView.getRight();
            for (UnderlayButton button : rowButtons) {
                button.draw(c, new RectF(right - buttonWidth, itemView.getTop(), right, itemView.getBottom()));
                right -= buttonWidth;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private UnderlayButton buttonAt(MotionEvent e) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
        if (holder == null) {
            return null;
        }
        View itemView = holder.itemView;
        // Touches above, below or right of the open row miss every button. A touch left of all the
        // buttons is ruled out by the index check below.
        if (e.getY() < itemView.getTop() || e.getY() > itemView.getBottom() || e.getX() > itemView.getRight()) {
            return null;
        }
        // Counts button widths from the right edge. With 270 px buttons, a touch 300 px left of
        // the edge gives index 1, the second button added. An index past the last button means no
        // button.
        int index = (int) ((itemView.getRight() - e.getX()) / buttonWidth);
        return index < buttons.size() ? buttons.get(index) : null;
    }

    private void recoverSwipedItem() {
        // notifyItemChanged makes the list rebind and redraw the row in place. The bounds check
        // skips it when that position no longer exists, and swipedPos is cleared either way.
        if (swipedPos >= 0 && recyclerView.getAdapter() != null && swipedPos < recyclerView.getAdapter().getItemCount()) {
            recyclerView.getAdapter().notifyItemChanged(swipedPos);
        }
        swipedPos = -1;
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final Context context;
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener listener;

        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            this.context = context;
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.listener = listener;
        }

        private void draw(Canvas c, RectF rect) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(rect, paint);
            // The icon is a third of the button's height and the label half of that. For a 150 px
            // tall button, the icon spans 25 to 75 px from the top, and the 25 px text sits on a
            // baseline 25 px above the bottom.
            float iconSize = rect.height() / 3;
            Drawable icon = ContextCompat.getDrawable(context, imageResId);
            if (icon != null) {
                int left = (int) (rect.centerX() - iconSize / 2);
                int top = (int) (rect.top + iconSize / 2);
                icon.setBounds(left, top, (int) (left + iconSize), (int) (top + iconSize));
                icon.draw(c);
            }
            paint.setColor(Color.WHITE);
            paint.setTextSize(iconSize / 2);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), rect.bottom - iconSize / 2, paint);
        }
    }
}
