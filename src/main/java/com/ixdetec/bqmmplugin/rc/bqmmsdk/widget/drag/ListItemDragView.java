/*
 * Supplies the floating view for a drag-sort list by taking a bitmap snapshot of the dragged row
 * and showing it in an ImageView that is reused between drags. createFloatView makes and holds the
 * bitmap. destroyFloatView clears the image and recycles that bitmap, so it expects a successful
 * create first. dragFloatView does nothing, leaving all movement to the controller.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.drag;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

public class ListItemDragView implements DragSortController.DragSortListener {
    private ListView lv_ListView = null;
    private ImageView iv_FloatView = null;
    private Bitmap bitmap = null;

    private int backgroundColor = Color.WHITE;

    public ListItemDragView(ListView lv) {
        this.lv_ListView = lv;
    }

    public void setBackgroundColor(int color){
        this.backgroundColor = color;
    }

    @Override
    public View createFloatView(int position) {
        // Turns an adapter position into a child index. Example: position 5 with 1 header and
        // first visible position 3 gives child 3.
        View itemView = lv_ListView.getChildAt(position
                + lv_ListView.getHeaderViewsCount()
                - lv_ListView.getFirstVisiblePosition());
        // A row scrolled off screen has no child view, so no float view is made.
        if (itemView == null)
            return null;
        // Clears the pressed state so the snapshot does not capture the row's pressed highlight.
        itemView.setPressed(false);

        // 获取itemView的可视化缓存视图，并将缓存的視圖转换成bitmap对象
        itemView.setDrawingCacheEnabled(true);
        // The cache is copied because turning the drawing cache off afterwards frees the original.
        bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
        itemView.setDrawingCacheEnabled(false);

        if (iv_FloatView == null) {
            iv_FloatView = new ImageView(lv_ListView.getContext());
        }
        iv_FloatView.setBackgroundColor(backgroundColor);
        iv_FloatView.setPadding(0, 0, 0, 0);
        iv_FloatView.setImageBitmap(bitmap);

        // 设置ImageView对象布局
        iv_FloatView.setLayoutParams(new ViewGroup.LayoutParams(
                itemView.getWidth(), itemView.getHeight()));
        // 返回ImageView对象
        return iv_FloatView;
    }

    @Override
    public void destroyFloatView(View floatView) {
        ((ImageView) floatView).setImageDrawable(null);
        // The held bitmap is recycled only after the ImageView stops showing it.
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    public void dragFloatView(View floatView, Point location, Point touch) {
    }
}
