// Stand-in for the z.com helper library (no registry serves it): screen jumps, settings and the photo picker.
package z.com.systemutils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.Thread.CompleteFuncData;

public class PhoneUtils {
    private static int maxPics;
    private static final ArrayList<String> selected = new ArrayList<String>();

    public static void hrefActivity(Activity from, Activity target, Bundle bundle, int effect) {
        Intent intent = new Intent(from, target.getClass());
        if (bundle != null) intent.putExtras(bundle);
        from.startActivity(intent);
        setTexiao(from, effect);
    }

    /** 页面切换效果 */
    public static void setTexiao(Activity activity, int effect) {
        if (effect == 1) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        } else {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void href2Setting() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitMainApplication.RUNNINGContext.startActivity(intent);
    }

    /** 多图选择：清空已选 */
    public static void doInitselectMulpicsInit(int max) {
        maxPics = max;
        selected.clear();
    }

    /** 多图选择：网格里列出手机图片目录里的图片，点一下选中或取消，已选路径用逗号连起来交给回调 */
    public static void openOfselectMulpicsInit(final Activity activity, GridView grid, int max, int cellSizeDp,
                                               boolean showCamera, boolean multi, List<String> images, int spacing,
                                               final CompleteFuncData callback) {
        final List<String> paths = new ArrayList<String>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (paths.size() < max && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
        final int size = (int) (cellSizeDp * activity.getResources().getDisplayMetrics().density);
        grid.setAdapter(new ArrayAdapter<String>(activity, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(activity);
                iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(4, 4, 4, 4);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                iv.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
                iv.setBackgroundColor(selected.contains(getItem(position)) ? Color.rgb(0, 120, 215) : Color.LTGRAY);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                if (!selected.remove(path) && selected.size() < maxPics) selected.add(path);
                ((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
                callback.success(TextUtils.join(",", selected));
            }
        });
        callback.success(TextUtils.join(",", selected));
    }
}
