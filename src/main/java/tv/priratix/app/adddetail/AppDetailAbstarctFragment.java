/*
 * Shows an app's description text and up to four screenshot thumbnails in a horizontal row, and
 * opens a pager dialog of the same images when a thumbnail is clicked. Callers hand in data
 * through setDes, setImg and setIsFlag. Those setters post messages to a Handler, which retries
 * every 500 ms until onCreateView has set mContext, and applies a change only while isFlag is
 * true. onCreateView builds the thumbnails straight from imageUrls, so the URL array has to be
 * supplied before the view is created. Images load through one BitmapUtils, either created here or
 * passed in by setImg.
 */
package tv.priratix.app.adddetail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbemex.android.logsdk.BaseTvLogger;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.HashMap;

import tv.priratix.app.R;
import tv.priratix.app.adapter.AppAdapter;
import tv.priratix.app.adapter.GuidePageAdapter;
import tv.priratix.app.network.Api;
import tv.priratix.app.utils.Utils;
import tv.priratix.app.view.IijiaTextView;
import tv.priratix.app.view.McontrollDetile;

/**
 * The click handler below is empty, and the key handler acts only on the back key.
 */
public class AppDetailAbstarctFragment extends Fragment implements
        View.OnClickListener, View.OnKeyListener {
    private View view;
    private IijiaTextView tv_detail;
    /**
     * Holds the McontrollDetile items built by refreshImg, keyed by index 0 to 3, and is cleared
     * in onDestroy and on the back key.
     */
    private HashMap<Integer, McontrollDetile> vdatas;

    private AppAdapter gridAdapter = null;
    private GuidePageAdapter adapter = null;
    /**
     * Placeholder for the thumbnails, decoded from the deatail_bg_bg drawable in initData.
     */
    private Bitmap imagloadingBitmap1 = null;
    /**
     * Relative image paths: each is appended to Api.COVER_BASE_URL2 before loading, and only the
     * first four entries are ever shown.
     */
    private String[] imageUrls;
    private LinearLayout linearlayout;
    /**
     * Row item for the first thumbnail; inflater1 to inflater3 hold the second to fourth, each
     * with its image view (detilegi*) and focus highlight (detilegibg*).
     */
    public RelativeLayout inflater;
    private ImageView detilegi;
    private ImageView detilegibg;

    private ViewPager imgDisplay;
    private ImageView imgleft;
    private ImageView imgright;

    public RelativeLayout inflater1;
    private ImageView detilegi1;
    private ImageView detilegibg1;

    public RelativeLayout inflater2;
    private ImageView detilegi2;
    private ImageView detilegibg2;

    public RelativeLayout inflater3;
    private ImageView detilegi3;
    private ImageView detilegibg3;
    private String des;
    private String url = "";
    /**
     * Gates the Handler: while false, a handled description or image message changes nothing in
     * the UI.
     */
    private boolean isFlag = false;
    private String updateTip;
    private HttpUtils ht;
    private BitmapUtils fb = null;
    private Context mContext = null;
    int y;
    /**
     * Module name passed to every BaseTvLogger focus call in this fragment.
     */
    private static final String modulenName = "应用详情-";
    private String packageName = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no container applies layout params to the root view.
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_appdetailfragment_abstarct, null);
        // mContext must be set before initData, because getImage inflates with it, and its
        // becoming non-null is what ends the Handler's retries.
        mContext = getActivity();
        // initUI runs first so that linearlayout exists when getImage adds thumbnails to it.
        initUI();
        initData();
        return view;
    }


    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    private void initData() {
        ht = new HttpUtils(3000);
        // Keeps a BitmapUtils that was already handed in through setImg instead of replacing it.
        if (fb == null) {
            fb = new BitmapUtils(getActivity());
        }
        // Launcher-icon placeholder used only by refreshImg; it is recycled in onDestroy or on
        // back.
        imagloadingBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_launcher);
        imagloadingBitmap1 = BitmapFactory.decodeResource(getResources(),
                R.drawable.deatail_bg_bg);

        vdatas = new HashMap<Integer, McontrollDetile>();

        gridAdapter = new AppAdapter();
        // Requires imageUrls to be non-null here, so setDes(String, String[]) or setImg must have
        // been called earlier.
        getImage();
    }

    private void initUI() {
        linearlayout = (LinearLayout) view
                .findViewById(R.id.linearlayout_use);
        tv_detail = (IijiaTextView) view.findViewById(R.id.tv_detail);
    }

    private void getImage() {
        // 下载详情界面图片
        if (imageUrls.length > 0) {
            // Each of the four blocks handles one index. With two URLs only the first two blocks
            // run, and two thumbnails are added, in order, to the row.
            inflater = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.detile_gridview_item, null);

            detilegi = (ImageView) inflater.findViewById(R.id.detilegi);
            detilegibg = (ImageView) inflater.findViewById(R.id.detilegibg);
            // The loading placeholder is configured before display so that this request uses it.
            fb.configDefaultLoadingImage(imagloadingBitmap1);
            fb.display(detilegi, Api.COVER_BASE_URL2 + imageUrls[0]);
            fb.configDefaultLoadFailedImage(imagloadingBitmap1);
            linearlayout.addView(inflater);
            // Pressing right on this thumbnail moves focus to iv_head_tuijian, a view outside this
            // layout; the fourth thumbnail gets no such target.
            inflater.setNextFocusRightId(R.id.iv_head_tuijian);
            inflater.setFocusable(true);
            // Gaining focus shows the highlight overlay and logs the event when a package name is
            // known. Losing focus hides the overlay but keeps its space (INVISIBLE).
            inflater.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has) {
                        if (packageName!=null){
                            BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片1-" + packageName);
                        }
                        detilegibg.setVisibility(View.VISIBLE);
                    } else {
                        detilegibg.setVisibility(View.INVISIBLE);
                    }
                }
            });
            // A click logs under the same label as focus, then opens the pager at page 0.
            inflater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (packageName!=null){
                        BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片1-" + packageName);
                    }
                    showDetailIMAG(0);
                }
            });
        }

        // Same pattern as the first slot, for index 1 and pager page 1.
        if (imageUrls.length > 1) {
            inflater1 = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.detile_gridview_item, null);

            detilegi1 = (ImageView) inflater1.findViewById(R.id.detilegi);
            detilegibg1 = (ImageView) inflater1.findViewById(R.id.detilegibg);
            fb.configDefaultLoadingImage(imagloadingBitmap1);
            fb.display(detilegi1, Api.COVER_BASE_URL2 + imageUrls[1]);
            fb.configDefaultLoadFailedImage(imagloadingBitmap1);
            linearlayout.addView(inflater1);
            inflater1.setNextFocusRightId(R.id.iv_head_tuijian);
            inflater1.setFocusable(true);
            inflater1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (packageName!=null){
                        BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片2-" + packageName);
                    }
                    showDetailIMAG(1);
                }
            });
            inflater1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has) {
                        if (packageName!=null){
                            BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片2-" + packageName);
                        }
                        detilegibg1.setVisibility(View.VISIBLE);
                    } else {
                        detilegibg1.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        if (imageUrls.length > 2) {
            inflater2 = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.detile_gridview_item, null);
            detilegi2 = (ImageView) inflater2.findViewById(R.id.detilegi);
            detilegibg2 = (ImageView) inflater2.findViewById(R.id.detilegibg);
            fb.configDefaultLoadingImage(imagloadingBitmap1);
            fb.display(detilegi2, Api.COVER_BASE_URL2 + imageUrls[2]);
            fb.configDefaultLoadFailedImage(imagloadingBitmap1);
            linearlayout.addView(inflater2);
            inflater2.setNextFocusRightId(R.id.iv_head_tuijian);
            inflater2.setFocusable(true);
            inflater2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (packageName!=null) {
                        BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片3-" + packageName);
                    }
                    showDetailIMAG(2);
                }
            });
            inflater2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has) {
                        if (packageName!=null){
                            BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片3-" + packageName);
                        }
                        detilegibg2.setVisibility(View.VISIBLE);
                    } else {
                        detilegibg2.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        // The last slot sets no next-focus-right target.
        if (imageUrls.length > 3) {
            inflater3 = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.detile_gridview_item, null);
            detilegi3 = (ImageView) inflater3.findViewById(R.id.detilegi);
            detilegibg3 = (ImageView) inflater3.findViewById(R.id.detilegibg);
            fb.configDefaultLoadingImage(imagloadingBitmap1);
            fb.display(detilegi3, Api.COVER_BASE_URL2 + imageUrls[3]);
            fb.configDefaultLoadFailedImage(imagloadingBitmap1);
            linearlayout.addView(inflater3);
            inflater3.setFocusable(true);
            inflater3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (packageName!=null) {
                        BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片4-" + packageName);
                    }
                    showDetailIMAG(3);
                }
            });
            inflater3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean has) {
                    if (has) {
                        if (packageName!=null){
                            BaseTvLogger.setOnFocus(getActivity(), modulenName,0, "应用详情--图片4-" + packageName);
                        }
                        detilegibg3.setVisibility(View.VISIBLE);
                    } else {
                        detilegibg3.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    // 显示高清图片
    private void showDetailIMAG(int index) {
        // Each call builds a new dialog, pager adapter and arrow views, and overwrites the ones
        // left in fields by a previous call. The pager holds the same up-to-four images as the
        // thumbnails and opens at index.
        linearlayout.setOrientation(LinearLayout.HORIZONTAL);
        final Dialog dialog = new Dialog(mContext, R.style.translucentdetail);
        View view = View.inflate(mContext, R.layout.image_info, null);
        imgDisplay = (ViewPager) view.findViewById(R.id.imgDisplay);
        imgleft = (ImageView) view.findViewById(R.id.imgleft);
        imgright = (ImageView) view.findViewById(R.id.imgright);

        adapter = new GuidePageAdapter();// 保存的数据源
        imgDisplay.setAdapter(adapter);// 展示数据源
        // Pages are added in URL order, so a page number equals the index passed in from the
        // thumbnails.
        if (imageUrls.length > 0) {
            ImageView img = new ImageView(mContext);
            fb.display(img, Api.COVER_BASE_URL2 + imageUrls[0]);// 为imagewview设置图片资源
            adapter.addData(img);// 将保存好的imagview 存储到数据源中
        }
        if (imageUrls.length > 1) {
            ImageView img1 = new ImageView(mContext);
            fb.display(img1, Api.COVER_BASE_URL2 + imageUrls[1]);// 为imagewview设置图片资源
            adapter.addData(img1);// 将保存好的imagview 存储到数据源中
        }
        if (imageUrls.length > 2) {
            ImageView img2 = new ImageView(mContext);
            fb.display(img2, Api.COVER_BASE_URL2 + imageUrls[2]);// 为imagewview设置图片资源
            adapter.addData(img2);// 将保存好的imagview 存储到数据源中
        }
        if (imageUrls.length > 3) {
            ImageView img3 = new ImageView(mContext);
            fb.display(img3, Api.COVER_BASE_URL2 + imageUrls[3]);// 为imagewview设置图片资源
            adapter.addData(img3);// 将保存好的imagview 存储到数据源中
        }
        adapter.notifyDataSetChanged();// 刷新页面
        // The arrows are set directly because the page-change listener is registered later and
        // never sees this first page.
        updateIMG(index);
        imgDisplay.setCurrentItem(index);
        imgDisplay.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                updateIMG(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Cancelling the dialog, for example with back, empties the adapter and drops it. A plain
        // dismiss does not trigger this listener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (adapter != null) {
                    adapter.clearData();
                    adapter = null;
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();// 显示对话框

    }

    private void updateIMG(int position) {
        // Hides any arrow that points past an end of the pager. With three images, position 0
        // shows only right, 2 shows only left and 1 shows both, while a single image hides both.
        // The count is capped at 4 to match the pages built.
        int count = Math.min(imageUrls.length, 4);
        if (count == 1) {
            imgleft.setVisibility(View.GONE);
            imgright.setVisibility(View.GONE);
        } else if (position == 0) {
            imgleft.setVisibility(View.GONE);
            imgright.setVisibility(View.VISIBLE);
        } else if (position == count - 1) {
            imgright.setVisibility(View.GONE);
            imgleft.setVisibility(View.VISIBLE);
        } else {
            imgleft.setVisibility(View.VISIBLE);
            imgright.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Adds one McontrollDetile per URL, up to four, to gridAdapter and records each in vdatas by
     * index, with the launcher-icon placeholders. It is reached only from message 0 while isFlag
     * is true.
     */
    private void refreshImg() {
        if (fb != null) {
            fb.configDefaultLoadingImage(imagloadingBitmap);
            fb.configDefaultLoadFailedImage(imagloadingBitmap);
        }
        int size = imageUrls.length;
        if (size > 4) {
            size = 4;
        }
        for (int i = 0; i < size; i++) {
            McontrollDetile button = new McontrollDetile(mContext);
            vdatas.put(i, button);

            // Below API 16 the failure placeholder is set again after each display; both branches
            // load the same URL.
            if (Utils.getSDK_INT() < 16) {
                fb.display(button.getImageview(), Api.COVER_BASE_URL2
                        + imageUrls[i]);
                fb.configDefaultLoadFailedImage(imagloadingBitmap);
            } else {
                fb.display(button.getImageview(), Api.COVER_BASE_URL2
                        + imageUrls[i]);
            }
            gridAdapter.addData(button);
        }
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the description and the URL array, then queues message 1, which applies only the
     * description. The URLs are read later by getImage or refreshImg.
     */
    public void setDes(String dese, String[] urls) {
        des = dese;
        imageUrls = urls;
        handler.sendEmptyMessage(1);
    }

    /**
     * getDimension returns pixels as a float and the cast truncates it, so 12.75 becomes 12.
     */
    protected int setResourcesInt(int dimensName) {
        Resources r = this.getResources();
        int dimens = (int) r.getDimension(dimensName);
        return dimens;
    }

    public void setIsFlag(boolean isFlag) {
        this.isFlag = isFlag;
    }

    private Bitmap imagloadingBitmap = null;

    /**
     * Replaces the URL array and the BitmapUtils, then queues message 0 to rebuild the grid items
     * through refreshImg.
     */
    public void setImg(String[] img, BitmapUtils mfb) {
        imageUrls = img;
        fb = mfb;
        handler.sendEmptyMessage(0);
    }

    // 0: 刷新图片, 1: 设置描述; 视图未创建时延迟重试
    private Handler handler = new Handler() {
        // Once mContext is set a message is handled a single time; if isFlag is false at that
        // moment, the update is dropped rather than retried.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (mContext == null) {
                        handler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        if (isFlag) {
                            refreshImg();
                        }
                    }
                    break;
                case 1:
                    if (mContext == null) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        if (isFlag) {
                            tv_detail.setText(des);
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Description-only variant that leaves imageUrls unchanged.
     */
    public void setDes(String dese) {
        des = dese;
        handler.sendEmptyMessage(1);
    }

    public void setTip(String tip) {
        updateTip = tip;
    }

    @Override
    public void onDestroy() {
        // Removing queued messages keeps the 500 ms retries from running after the fragment is
        // gone.
        handler.removeCallbacksAndMessages(null);
        // fb may be the instance passed in by setImg, so this call also reaches that caller's
        // loader.
        fb.cancel();
        if (vdatas != null) {
            vdatas.clear();
        }
        // Only the launcher-icon placeholder is recycled here; imagloadingBitmap1 is left to the
        // garbage collector.
        if (imagloadingBitmap != null) {
            imagloadingBitmap.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKey(View view, int keycode, KeyEvent event) {
        // On back, drops the URL array, stops loading, clears vdatas and recycles the placeholder.
        // Returning false lets other handlers still receive the key.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            imageUrls = null;
            fb.cancel();
            imagloadingBitmap.recycle();
            if (vdatas != null) {
                vdatas.clear();

            }
            if (imagloadingBitmap != null && !imagloadingBitmap.isRecycled()) {
                imagloadingBitmap.recycle();
                imagloadingBitmap = null;
                System.gc();
            }
        }
        return false;
    }
}
