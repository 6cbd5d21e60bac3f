/*
 * Opens the per-row popup menu of TypeAdapter beside the tapped menu button. Each tap first
 * records the row's Type in adapter.selectedType, which the Delete and Edit entries read later.
 * The popup itself is built once per adapter, 120 dp wide, and reused for every row. It is placed
 * to the left of the button, below it when it fits on screen and above it otherwise.
 */
package app.ui.type;

import shared.helper.Helpers;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import c.t.t;

import com.galvabex.laowu.R;
import com.galvabex.laowu.model.Type;

public class TypeMenuClickListener implements View.OnClickListener {

    public final TypeAdapter adapter;
    public final Type type;

    public TypeMenuClickListener(TypeAdapter adapter, Type type) {
        this.adapter = adapter;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedType = type;

        // Because the popup is built only on first use, its entry listeners are tied to the
        // adapter rather than to a row, so they must read selectedType.
        if (adapter.popupMenu == null) {
            View popupView = LayoutInflater.from(adapter.context).inflate(R.layout.popup_menu1, null);
            // 删除
            LinearLayout delButton = popupView.findViewById(R.id.layout_del);
            delButton.setOnClickListener(new TypeDeleteClickListener(adapter));

            // 编辑
            LinearLayout editButton = popupView.findViewById(R.id.layout_edit);
            editButton.setOnClickListener(new TypeEditClickListener(adapter));

            int width = t.dpToPx(adapter.context, 120.0F);
            adapter.popupMenu = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Helpers.setTransparentBackground(adapter.popupMenu);
            adapter.popupMenu.setFocusable(true);
            adapter.popupMenu.setOutsideTouchable(true);
            adapter.popupMenu.setTouchable(true);
            adapter.popupMenu.setContentView(popupView);
        }

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        DisplayMetrics displayMetrics = adapter.context.getResources().getDisplayMetrics();
        // The cast applies to density before the multiply, so a density of 2.75 gives 2 * 5 = 10
        // px.
        int margin = (int) displayMetrics.density * 5;
        // 下方空间不足时显示在按钮上方
        if (adapter.popupMenu.getHeight() + location[1] + v.getHeight() + margin > displayMetrics.heightPixels) {
            adapter.popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - adapter.popupMenu.getWidth(),
                    location[1] - adapter.popupMenu.getHeight() - margin);
        } else {
            adapter.popupMenu.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - adapter.popupMenu.getWidth(),
                    location[1] + v.getHeight() + margin);
        }
    }
}
