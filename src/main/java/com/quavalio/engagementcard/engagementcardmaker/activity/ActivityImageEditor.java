/*
 * Runs the card editor screen. A background image from the launching intent fills a card view, and
 * a sticker layer on top holds text and picture stickers. Taps on the registered buttons arrive in
 * onClick, which closes open panels before opening the chosen one, while the text style buttons
 * and the up arrow use their own annotated handlers. The TAG field tells the palette and slider
 * callbacks which text property to change on the selected sticker, and everything that turns
 * stored percentages into pixels depends on setscreen having measured the laid-out background
 * first. A ready-made design is rebuilt by downloading its stickers one at a time into one shared
 * file, then adding its texts, and the done button hands a captured bitmap of the card to the
 * display screen.
 */
package com.quavalio.engagementcard.engagementcardmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.BitmapCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quavalio.engagementcard.engagementcardmaker.HorizontalcolorRecyclerAdapter;
import com.quavalio.engagementcard.engagementcardmaker.ImgFilter.MultiTouchListener;
import com.quavalio.engagementcard.engagementcardmaker.ImgFilter.ThumbnailCallback;
import com.quavalio.engagementcard.engagementcardmaker.ImgFilter.ThumbnailItem;
import com.quavalio.engagementcard.engagementcardmaker.ImgFilter.ThumbnailsAdapter;
import com.quavalio.engagementcard.engagementcardmaker.ImgFilter.ThumbnailsManager;
import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.adapter.CustomAutoCompleteAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adapter.HorizontalRecyclerAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adsmodel.fullads;
import com.quavalio.engagementcard.engagementcardmaker.adsmodel.loadads;
import com.quavalio.engagementcard.engagementcardmaker.model.ColorModel;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;
import com.quavalio.engagementcard.engagementcardmaker.model.ReadyMadeModel;
import com.quavalio.engagementcard.engagementcardmaker.model.Sticker_info;
import com.quavalio.engagementcard.engagementcardmaker.model.Text_info;
import com.quavalio.engagementcard.engagementcardmaker.model.modelclass;
import com.quavalio.engagementcard.engagementcardmaker.view.AutoFitText;
import com.quavalio.engagementcard.engagementcardmaker.view.AutoResizeTextView;
import com.quavalio.engagementcard.engagementcardmaker.view.ShapedDraweeView;
import com.quavalio.engagementcard.engagementcardmaker.view.SharedPreference;
import com.quavalio.engagementcard.engagementcardmaker.view.Showpopup;
import com.quavalio.engagementcard.engagementcardmaker.view.loadpopup;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.kizitonwose.colorpreference.ColorDialog;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker1;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.yalantis.ucrop.UCrop;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import io.reactivex.functions.Consumer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the callback target for the font, color and suggestion adapters, the color dialog, the
 * filter thumbnails and the text box's TextWatcher, so those components report back into the
 * methods below rather than keeping their own state; the sticker currently selected in stickerView
 * is what most of them change.
 */
public class ActivityImageEditor extends AppCompatActivity implements View.OnClickListener
        , HorizontalRecyclerAdapter.AdapterCallback, CustomAutoCompleteAdapter.AdapterremoveCallback, ColorDialog.OnColorSelectedListener, ThumbnailCallback, TextWatcher, com.quavalio.engagementcard.engagementcardmaker.HorizontalRecyclerAdapter.AdapterCallback,
        HorizontalcolorRecyclerAdapter.AdapterCallback {
    @BindView(R.id.cardScreen)
    CardView cardScreen;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgBgblur)
    ImageView imgBgblur;
    @BindView(R.id.imgadd)
    ShapedDraweeView imgadd;
    @BindView(R.id.imgSticker)
    ImageView imgSticker;
    @BindView(R.id.rlmainscreen)
    RelativeLayout rlmainscreen;
    @BindView(R.id.sticker_view)
    StickerView stickerView;
    @BindView(R.id.llbackground)
    LinearLayout llbackground;
    @BindView(R.id.lltexteditor)
    LinearLayout lltexteditor;
    @BindView(R.id.llsticker)
    LinearLayout llsticker;
    @BindView(R.id.Llcolor)
    LinearLayout Llcolor;
    @BindView(R.id.llframelist)
    LinearLayout llframelist;
    @BindView(R.id.imgdone)
    ImageView imgdone;
    @BindView(R.id.imgdown)
    ImageView imgdown;
    @BindView(R.id.Rvcolorlist)
    RecyclerView Rvcolorlist;
    @BindView(R.id.rlAddTextView)
    RelativeLayout rlAddTextView;
    @BindView(R.id.edttext)
    AutoCompleteTextView edttext;
    @BindView(R.id.Cardtext)
    RelativeLayout Cardtext;
    @BindView(R.id.RvFramlist)
    RecyclerView RvFramlist;
    @BindView(R.id.seekBarColorPicker)
    SeekBar seekBarColorPicker;

    @BindView(R.id.seekBarshadowcolor)
    SeekBar seekBarshadowcolor;
    @BindView(R.id.borderSeekbar)
    SeekBar borderSeekbar;
    @BindView(R.id.RvPatternlist)
    RecyclerView RvPatternlist;

    @BindView(R.id.llframe)
    LinearLayout llframe;
    @BindView(R.id.llgradient)
    LinearLayout llgradient;
    @BindView(R.id.llTextstyle)
    LinearLayout llTextstyle;

    @BindView(R.id.llFilter)
    LinearLayout llFilter;
    String[] fonts;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;
    /**
     * Measured width and height of imgBg, written by the pre-draw listener in setscreen; they
     * become the card's size and the target size for filtered bitmaps in onThumbnailClick, and
     * stay 0 until that listener has run.
     */
    final int[] finalHeight = new int[1];
    final int[] finalWidth = new int[1];
    /**
     * One palette entry per color in Showpopup.COLORS, built in inti and shown by coloradapter;
     * the four color buttons in onClick clear every selected flag before opening the palette.
     */
    ArrayList<ColorModel> arrayColor = new ArrayList<>();
    HorizontalcolorRecyclerAdapter coloradapter;
    @BindView(R.id.RvFontlist)
    RecyclerView RvFontlist;
    /**
     * Resource ids for the overlay lists. The first entry of frame, layer and pattern is ic_trans,
     * which SnapRecyclerAdapter handles at position 0 by hiding the overlay for its overlay type
     * or by doing nothing for its pattern type.
     */
    public int[] frame = {
            R.mipmap.ic_trans,
            R.mipmap.b1,
    };
    public int[] layer = {
            R.mipmap.ic_trans,
            R.mipmap.o1,
            R.mipmap.o2,
            R.mipmap.o3,
            R.mipmap.o4,
            R.mipmap.o5,
            R.mipmap.o6,
            R.mipmap.o7,
            R.mipmap.o8,
            R.mipmap.o9,
            R.mipmap.o10,
            R.mipmap.o11,
    };
    /**
     * Used in two ways: with type 3 in RvPatternlist, where a tap builds a mirrored tiling shader
     * from the image, and with type 2 from the pattern button, where a tap shows the image as the
     * overlay.
     */
    public int[] pattern = {
            R.mipmap.ic_trans,
            R.mipmap.o11,
            R.mipmap.o12,
            R.mipmap.o13,
            R.mipmap.o14,
            R.mipmap.o15,
            R.mipmap.o16,
            R.mipmap.o17,
            R.mipmap.o18,
            R.mipmap.o19,
            R.mipmap.o20,
            R.mipmap.o21,
            R.mipmap.o22,
            R.mipmap.o23,
            R.mipmap.o24,
            R.mipmap.o25,
            R.mipmap.o26,
            R.mipmap.o27,
            R.mipmap.o28,
            R.mipmap.o29,
            R.mipmap.o30,
            R.mipmap.o31,
            R.mipmap.o32,
            R.mipmap.o33,
            R.mipmap.o34,
            R.mipmap.o35,
            R.mipmap.o36,
            R.mipmap.o37,
            R.mipmap.o38,
            R.mipmap.o39,
            R.mipmap.o40,
            R.mipmap.o41,
            R.mipmap.o42,
            R.mipmap.o43,
            R.mipmap.o44,
            R.mipmap.o45,
    };

    /**
     * Besides tagging log lines, holds the mode string that updateResultData checks: the color
     * buttons in onClick set it to T_color, T_bgcolor, T_shadowcolor or T_bcolor, and with no
     * sticker selected the value b_color tints the background instead. It starts empty, which
     * matches no branch.
     */
    public String TAG = "";
    /**
     * Source picture for the filter thumbnails and for onThumbnailClick; setscreen fills it from
     * imgBg's drawing cache and the filter button replaces it with a fresh decode of tempuri.
     */
    Bitmap bitmap;
    Shader shader;
    /**
     * Address of the current background image; set from the intent, replaced by setscreen, and
     * reloaded into imgBg when the unfiltered first thumbnail is chosen.
     */
    Uri tempuri;
    @BindView(R.id.llcrop)
    LinearLayout llcrop;
    @BindView(R.id.llTextshadow)
    LinearLayout llTextshadow;
    @BindView(R.id.llpattern)
    LinearLayout llpattern;
    @BindView(R.id.llpatternlist)
    LinearLayout llpatternlist;
    @BindView(R.id.tvAutoSize)
    AutoResizeTextView tvAutoSize;


    @BindView(R.id.llTextbackground)
    LinearLayout llTextbackground;
    int align = 1;
    boolean isfull = true;
    /**
     * Base64 text of the PNG produced by compressimage.
     */
    String encoded = "";

    @BindView(R.id.sbOpacitybar)
    SeekBar sbOpacitybar;
    String currenttext = "Enter text here";
    /**
     * Shadow offsets derived from seekBarshadowcolor's position; together with shadowRadius they
     * are passed to setTextNeonDefault when the shadow panel is the active mode.
     */
    int x = 0;
    int y = 0;
    int shadowRadius = 6;
    /**
     * Stroke width for text borders, borderSeekbar's progress divided by 10, so progress 15 gives
     * the starting value 1.5; it is reused whenever a border color is picked from the palette.
     */
    float borderProgress = 1.5f;
    ArrayList<modelclass> suggestionlist = new ArrayList<>();
    /**
     * Base color last picked from the palette; setAlpha and the shadow and border sliders derive
     * the applied color from it, and setAlpha replaces its alpha rather than multiplying an
     * earlier one.
     */
    private int color = Color.BLACK;
    /**
     * Two-stop gradient painted on the opacity slider's track: the picked color at index 0 fading
     * to white, updated by oncolorCallback.
     */
    private int[] mColors = new int[]{Color.BLACK, Color.WHITE};
    SharedPreference sharedPreference;
    @BindView(R.id.llborder)
    LinearLayout llborder;
    HorizontalScrollView horizontalScrollView;

    @BindView(R.id.llTextColor)
    LinearLayout llTextColor;
    /**
     * Tells crop results apart: true when the crop started from the add-photo button, so the
     * cropped image becomes a sticker; false means it replaces the background. onActivityResult
     * clears it once the crop is used.
     */
    boolean isAddImage = false;
    /**
     * Mirror of the selected text's underline state, refreshed from the sticker on each tap of the
     * underline button.
     */
    boolean isunderline = false;
    float TextWith = 0.0f;
    float TextHeight = 0.0f;
    @BindView(R.id.seekbartextsize)
    SeekBar seekbartextsize;
    @BindView(R.id.seekbartextspace)
    SeekBar seekbartextspace;

    private static final int NO_LINE_LIMIT = -1;

    private TextPaint mPaint;

    private int mWidthLimit;

    private int mMaxLines;

    private float mSpacingMult = 1.0f;

    private float mSpacingAdd = 0.0f;

    private float mMinTextSize = 20;

    private SparseIntArray mTextCachedSizes;

    private float mMaxTextSize;

    private RectF mAvailableSpaceRect;
    private RectF mTextRect = new RectF();

    private boolean mInitiallized;

    private boolean mEnableSizeCache = true;
    @BindView(R.id.seekbartextpadding)
    SeekBar seekbartextpadding;
    @BindView(R.id.llAddText)
    LinearLayout llAddText;
    @BindView(R.id.Rvthumbnails)
    RecyclerView Rvthumbnails;

    /**
     * The single download target, tempImg.jpg in a folder on external storage, shared by both
     * download tasks; each download overwrites it, so one decode has to finish before the next
     * download begins.
     */
    File sdImageMainDirectory;
    /**
     * Sticker and text layouts of a ready-made design, copied from the intent's ReadyMadeModel;
     * positions and sizes are stored as strings holding percentages of the card.
     */
    ArrayList<Sticker_info> ArraySticker = new ArrayList<>();
    ArrayList<Text_info> ArrayTextInfo = new ArrayList<>();
    /**
     * Index into ArraySticker of the sticker the download chain is working on; advanced after each
     * attempt, whether it succeeded or not.
     */
    int StickerPosition = 0;
    /**
     * One reusable toast for the select-object hint, created lazily by showAToast.
     */
    Toast toast;

    static {
        // Loads the native image-processing library that the photo filter classes call into; the
        // static block runs once when the class is loaded, before any filter is applied.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Scales the bitmap to fit inside a reqWidth by reqHeight box without changing its aspect
     * ratio: setRectToRect with CENTER uses the smaller of the two scale factors. A 2000x1000
     * image in a 1024x1024 box scales by min(0.512, 1.024) = 0.512 to 1024x512; smaller images are
     * scaled up the same way, so 500x500 becomes 1024x1024.
     */
    public static Bitmap scaleBitmapAndKeepRation(Bitmap targetBmp, int reqHeightInPixels, int reqWidthInPixels) {
        Matrix matrix = new Matrix();
        RectF rectfsource = new RectF(0, 0, targetBmp.getWidth(), targetBmp.getHeight());
        RectF rectfdest = new RectF(0, 0, reqWidthInPixels, reqHeightInPixels);
        matrix.setRectToRect(rectfsource, rectfdest, Matrix.ScaleToFit.CENTER);

        Bitmap scaledBitmap = Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), matrix, true);
        return scaledBitmap;
    }

    /**
     * Fresco has to be initialized before any drawee controller is built, which setscreen does
     * later. ButterKnife.bind must follow setContentView and come before inti, which reads the
     * bound views. The guided tour starts only while the ishow preference is still false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        Fresco.initialize(this.getApplication());
        setContentView(R.layout.activity_createimage);
        ButterKnife.bind(this);
        horizontalScrollView = findViewById(R.id.scrollView);
        sharedPreference = new SharedPreference();
        bannerads();
        inti();


        SharedPreferences preferences = getSharedPreferences("Editor", Context.MODE_PRIVATE);
        boolean isEdit = preferences.getBoolean("ishow", false);
        if (!isEdit) {
            changeBackIn();
        }

    }

    /**
     * The alignment and style buttons share one pattern: they act only when the selected sticker
     * is text, do nothing for a picture sticker, and show the hint toast when nothing is selected.
     * resizeText refits the text after the change and invalidate redraws the sticker layer.
     */
    @OnClick(R.id.lft)
    void callimgalignleft() {
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx2 = (TextSticker1) stickerView.getCurrentSticker();
                tx2.setTextAlign(Layout.Alignment.ALIGN_LEFT);
                tx2.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    @OnClick(R.id.center)
    void callimgaligncenter() {

        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx1 = (TextSticker1) stickerView.getCurrentSticker();
                tx1.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                tx1.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    @OnClick(R.id.rht)
    void callimgalignright() {
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                tx.setTextAlign(Layout.Alignment.ALIGN_RIGHT);
                tx.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    /**
     * Uses the default bold face, so it replaces any font picked from the font list rather than
     * adding weight to it.
     */
    @OnClick(R.id.bld)
    void callimgbold() {
        Typeface boldTypeface = Typeface.defaultFromStyle(Typeface.BOLD);
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {

                TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                tx.setTypeface(boldTypeface);
                tx.resizeText();
                stickerView.invalidate();

            }
        } else {
            showAToast();
        }
    }

    /**
     * Resets the selected text to the default normal face, which also drops a chosen font and any
     * bold or italic style.
     */
    @OnClick(R.id.cap)
    void callimgcap() {
        Typeface capTypeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                tx.setTypeface(capTypeface);
                tx.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    /**
     * Like the bold button, swaps in the default italic face instead of styling the current font.
     */
    @OnClick(R.id.itly)
    void callimgitly() {
        Typeface italtypeface = Typeface.defaultFromStyle(Typeface.ITALIC);
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                tx.setTypeface(italtypeface);
                tx.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    @OnClick(R.id.unl)
    void callimgunder() {
        if (stickerView.getCurrentSticker() != null) {
            if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                // The flag follows the selected text, so each tap toggles that text's underline.
                isunderline = tx.isUnderLine();
                if (!isunderline) {
                    isunderline = true;
                    tx.setUnderLine(true);

                } else {
                    isunderline = false;
                    tx.setUnderLine(false);

                }
                tx.resizeText();
                stickerView.invalidate();
            }
        } else {
            showAToast();
        }
    }

    /*
     * @desc adds the banner ad to the banner container
     */
    private void bannerads() {
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(loadads.getInstance().addbanner(ActivityImageEditor.this));
    }

    /**
     * First step of the guided tour. Each step is not cancelable and advances only on a tap of its
     * target: background, then text editor, then new photo, then layer, then sticker. The flag
     * that stops the tour is saved only in the last step, so leaving part way through shows the
     * tour again on the next launch.
     */
    public void changeBackIn() {
        SpannableString s1 = new SpannableString("Change your Background image and choose image from your gallery");

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.llbackground), "Background", s1)
                        .cancelable(false)
                        .drawShadow(true)
                        .targetCircleColor(R.color.light_pink)
                        .titleTextDimen(R.dimen._12sdp)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        changeAddText();
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {
                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }


                });
    }

    /**
     * Third tour step, pointing at the add-photo button and moving on to the layer step when
     * tapped.
     */
    public void changePhoto() {
        SpannableString s1 = new SpannableString("Change Post image and choose image from your gallery");

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.llcrop), "New Photo Add", s1)
                        .cancelable(false)
                        .targetCircleColor(R.color.light_pink)
                        .drawShadow(true)
                        .titleTextDimen(R.dimen._12sdp)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        changeAddLayer();
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }


                });
    }

    /**
     * Fourth tour step; before showing the sticker step it scrolls the toolbar so the sticker
     * button is on screen.
     */
    public void changeAddLayer() {
        SpannableString s1 = new SpannableString("Add Layer with with many option");

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.llgradient), "Add Layer", s1)
                        .cancelable(false)
                        .drawShadow(true)
                        .targetCircleColor(R.color.light_pink)
                        .titleTextDimen(R.dimen._12sdp)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        // Posting to the scroll view runs the scroll after pending layout, so
                        // getRight returns laid-out positions; the toolbar scrolls horizontally to
                        // the right edge of the filter button before the sticker step is shown.
                        horizontalScrollView.post(new Runnable() {
                            public void run() {
                                int end1 = llsticker.getRight();
                                int end = llFilter.getRight();
                                horizontalScrollView.scrollTo(end, end1);
                                changeSticker();
                            }
                        });
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }


                });
    }

    /**
     * Second tour step, for the text editor button, leading to the photo step.
     */
    public void changeAddText() {
        SpannableString s1 = new SpannableString("Write your post here with color ,font, background, shadow, border and other controls");

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.lltexteditor), "Add Post", s1)
                        .cancelable(false)
                        .drawShadow(true)
                        .targetCircleColor(R.color.light_pink)
                        .titleTextDimen(R.dimen._12sdp)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);

                        changePhoto();
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }


                });
    }

    /**
     * Last tour step. Tapping its target scrolls the toolbar back to the start and saves ishow as
     * true, which onCreate checks to skip the tour.
     */
    public void changeSticker() {
        SpannableString s1 = new SpannableString("A Lost of sticker here ,you can add sticker one or more add into your post.");

        TapTargetView.showFor(this,                 // `this` is an Activity
                TapTarget.forView(findViewById(R.id.llsticker), "Add Sticker", s1)
                        .cancelable(false)
                        .drawShadow(true)
                        .targetCircleColor(R.color.light_pink)
                        .titleTextDimen(R.dimen._12sdp)
                        .tintTarget(false)
                ,
                new TapTargetView.Listener() {
                    @Override
                    public void onTargetClick(TapTargetView view) {
                        super.onTargetClick(view);
                        horizontalScrollView.post(new Runnable() {
                            public void run() {
                                horizontalScrollView.smoothScrollTo(0, 0);
                                SharedPreferences.Editor editor = getSharedPreferences("Editor", Context.MODE_PRIVATE).edit();
                                editor.putBoolean("ishow", true);
                                // commit writes the preference synchronously and returns once it
                                // is stored.
                                editor.commit();
                            }
                        });
                    }

                    @Override
                    public void onOuterCircleClick(TapTargetView view) {
                        super.onOuterCircleClick(view);
                    }

                    @Override
                    public void onTargetDismissed(TapTargetView view, boolean userInitiated) {

                        Log.d("TapTargetViewSample", "You dismissed me :(");
                    }


                });
    }

    @OnClick(R.id.imgupback)
    void callonback() {
        onBackPressed();
    }


    /**
     * Wires the screen once, from onCreate: click listeners that route to onClick, the font and
     * color lists, slider tinting and listeners, the background from the intent, the overlay
     * lists, sticker icons and the text watcher. Loading a ready-made design comes last, after the
     * sticker listener is set, and relies on timed delays so the card has been measured first.
     */
    void inti() {
        imgdown.setOnClickListener(this);
        llbackground.setOnClickListener(this);
        lltexteditor.setOnClickListener(this);
        llsticker.setOnClickListener(this);
        llFilter.setOnClickListener(this);
        imgdone.setOnClickListener(this);
        llframe.setOnClickListener(this);
        llgradient.setOnClickListener(this);
        llpattern.setOnClickListener(this);
        llcrop.setOnClickListener(this);
        llTextstyle.setOnClickListener(this);
        Cardtext.setOnClickListener(this);
        llAddText.setOnClickListener(this);
        llTextColor.setOnClickListener(this);
        llTextbackground.setOnClickListener(this);
        llTextshadow.setOnClickListener(this);
        llborder.setOnClickListener(this);

        //font list set
        RvFontlist.setLayoutManager(new GridLayoutManager(this, 1));
        RvFontlist.setHasFixedSize(true);
        com.quavalio.engagementcard.engagementcardmaker.HorizontalRecyclerAdapter horizontalRecyclerAdapter1 = new com.quavalio.engagementcard.engagementcardmaker.HorizontalRecyclerAdapter(this, Showpopup.getInstance().getfont(ActivityImageEditor.this), "Tap to change font");
        RvFontlist.setAdapter(horizontalRecyclerAdapter1);
        //end font list

        Rvcolorlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
        Rvcolorlist.setHasFixedSize(true);
        for (int i = 0; i < Showpopup.COLORS.length; i++) {

            arrayColor.add(new ColorModel(false, Showpopup.COLORS[i]));
        }
        coloradapter = new HorizontalcolorRecyclerAdapter(ActivityImageEditor.this, arrayColor);
        Rvcolorlist.setAdapter(coloradapter);
        sbOpacitybar.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        sbOpacitybar.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        seekBarshadowcolor.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        seekBarshadowcolor.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        borderSeekbar.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        borderSeekbar.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        seekbartextsize.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        seekbartextsize.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        seekbartextspace.getProgressDrawable().setColorFilter(
                Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);
        seekbartextspace.getThumb().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_IN);

        sbOpacitybar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int opacity = 100;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The int argument picks ImageView's 0–255 alpha overload, so each progress step
                // adds 25: progress 4 gives an alpha of 100.
                imgBgblur.setAlpha(progress * 25);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarColorPicker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0–100 to alpha 255–0, so the slider fades the picked color.
                // Progress 40 gives 255 - (int)(0.4 * 255) = 255 - 102 = 153; the two ends are set
                // directly to 255 and 0.
                if (progress == 100) {
                    setAlpha(0);
                } else if (progress == 0) {
                    setAlpha(255);
                } else {
                    setAlpha((255 - (int) ((progress / 100.0f) * 255)));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbartextpadding.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarshadowcolor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns one slider into a shadow offset in four bands of ten, with no offset at
                // 10, 20 and 30. Below 10 both values are progress - 10; 11–19 give x = 10 -
                // progress and y = progress - 10; 21–29 give x = progress - 20 and y = 20 -
                // progress; above 30 both are progress - 30. Progress 15 gives (-5, 5) and
                // progress 35 gives (5, 5).
                if (progress < 10) {
                    x = progress - 10;
                    y = x;
                } else if (progress == 10 || progress == 20 || progress == 30) {
                    x = 0;
                    y = 0;
                } else if (progress < 20 && progress > 10) {
                    x = 10 - progress;
                    y = progress - 10;
                } else if (progress < 30 && progress > 20) {
                    x = progress - 20;
                    y = 20 - progress;
                } else {
                    x = progress - 30;
                    y = x;
                }
                // Applies the base color with the new offsets through whatever mode TAG holds; the
                // shadow button sets it to T_shadowcolor.
                updateResultData(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        borderSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (stickerView.getCurrentSticker() != null) {
                        // Width is progress / 10, so progress 15 gives 1.5. The cast has no type
                        // check: with a picture sticker selected it throws, the catch prints the
                        // trace and nothing changes.
                        borderProgress = progress / 10.0f;
                        TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                        tx.setBorderTextColor(color);
                        tx.setStrokeWidth(borderProgress);
                        tx.resizeText();
                        stickerView.invalidate();
                    } else {
                        showAToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbartextsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (stickerView.getCurrentSticker() != null) {
                        if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                            TextSticker1 currentSticker = (TextSticker1) stickerView.getCurrentSticker();
                            // The raw progress value becomes the text's maximum size, and
                            // resizeText refits the text within it.
                            currentSticker.setMaxTextSize(progress);
                            currentSticker.resizeText();
                            stickerView.invalidate();
                        }
                    } else {
                        showAToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekbartextspace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    if (stickerView.getCurrentSticker() != null) {
                        if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                            TextSticker1 currentSticker = (TextSticker1) stickerView.getCurrentSticker();
                            // Letter spacing is progress / 100, so progress 25 gives 0.25.
                            currentSticker.setlettesspace(progress / 100.0f);
                            currentSticker.resizeText();
                            stickerView.invalidate();
                        }
                    } else {
                        showAToast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The launching intent carries the background address under imageUri; Data is optional
        // and, when present, holds a ready-made design.
        tempuri = Uri.parse(getIntent().getStringExtra("imageUri"));
        ReadyMadeModel model = (ReadyMadeModel) getIntent().getSerializableExtra("Data");
        setscreen(tempuri);
        RvFramlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
        RvFramlist.setHasFixedSize(true);
        // Both lists use SnapRecyclerAdapter: type 2 in the frame list shows the tapped image as
        // the overlay, type 3 in the pattern list builds a tiling shader from it.
        SnapRecyclerAdapter sadapter = new SnapRecyclerAdapter(this, frame, 2);
        RvFramlist.setAdapter(sadapter);

        RvPatternlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
        RvPatternlist.setHasFixedSize(true);
        SnapRecyclerAdapter padapter = new SnapRecyclerAdapter(this, pattern, 3);
        RvPatternlist.setAdapter(padapter);
        setstickerview();
        setsuggestion();
        // Sticker events are logged; the ones that change the screen are delete, which closes the
        // open text editor through onBackPressed, and double tap on a text sticker, which opens
        // the editor filled with that sticker's text.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
                // onBackPressed closes the topmost open panel first, so this hides the editor only
                // when no palette, pattern, frame, filter or font panel is open above it.
                if (rlAddTextView.getVisibility() == View.VISIBLE) {
                    onBackPressed();
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
                if (sticker instanceof TextSticker1) {
                    rlAddTextView.setVisibility(View.VISIBLE);
                    imgdone.setVisibility(View.GONE);
                    // Setting the box's text also fires onTextChanged, which writes the same text
                    // back to whichever sticker is selected.
                    edttext.setText(((TextSticker1) sticker).getText());
                }
            }

            @Override
            public void onStickerNotClicked() {
                stickerView.invalidate();
            }
        });

        // With stickers, the first download runs on the thread-pool executor and each one starts
        // the next, with the texts added after the last. Without stickers, the texts wait 1000 ms
        // so that setscreen's 500 ms delay and pre-draw sizing have given the card its size, since
        // SetText converts percentages with the card's width and height.
        if (model != null) {
            ArraySticker.clear();
            ArrayTextInfo.clear();
            ArraySticker.addAll(model.getPostStickerInfo());
            ArrayTextInfo.addAll(model.getPostTextInfo());
            if (ArraySticker.size() > 0)
                new DownloadReadyMadeSticker().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ArraySticker.get(0).getStImage());
            else if (ArraySticker.size() <= 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SetText();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Hides the four option sliders; onClick calls it first so each panel shows only the slider it
     * turns back on. The text size and spacing sliders are left as they are.
     */
    public void setseekbarview() {
        seekBarColorPicker.setVisibility(View.GONE);
        seekBarshadowcolor.setVisibility(View.GONE);
        borderSeekbar.setVisibility(View.GONE);
        seekbartextpadding.setVisibility(View.GONE);
    }


    /**
     * Rebuilds each stored text as a text sticker: color parsed from its hex string, centered,
     * font matched case-insensitively against the asset font names (the first match wins and no
     * match keeps the default face), and size and position converted from percentages of the card.
     */
    public  void SetText() {
        String[] fonts = Showpopup.getInstance().getfont(ActivityImageEditor.this);
        for (int i = 0; i < ArrayTextInfo.size(); i++) {
            TextSticker1 ts = new TextSticker1(this);
            ts.setText(ArrayTextInfo.get(i).getText());
            ts.setTextColor(Color.parseColor(ArrayTextInfo.get(i).getTxtColor()), Color.parseColor(ArrayTextInfo.get(i).getTxtColor()));
            ts.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            float txtw = Float.valueOf(ArrayTextInfo.get(i).getTxtWidth());
            float txth = Float.valueOf(ArrayTextInfo.get(i).getTxtHeight());

            for (int j = 0; j < fonts.length; j++) {
                String fontname = fonts[j];
                if (fontname.equalsIgnoreCase(ArrayTextInfo.get(i).getFontFamily())) {
                    Log.e("FontName", fontname);
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[j]);
                    ts.setTypeface(typeface);
                    break;
                }
            }
            AutoFitText tvAutoFitedText = new AutoFitText(this.getApplicationContext());
            // When a stored box has a positive width and height, a transparent rectangle of the
            // converted size is set as the sticker's drawable. With a card 1000 px wide, x 10 and
            // width 60, the box is 1000 * (60 - 10) / 100 = 500 px wide; the height from
            // getNewHeightText is half again taller.
            if (txtw > 0 && txth > 0) {
                int width = getNewWidht(Float.valueOf(ArrayTextInfo.get(i).getTxtXPos()), txtw);
                int height = getNewHeightText(Float.valueOf(ArrayTextInfo.get(i).getTxtYPos()), txth);
                String fillColor = "#00000000";
                GradientDrawable gdDefault = new GradientDrawable();
                gdDefault.setShape(GradientDrawable.RECTANGLE);
                gdDefault.setColor(Color.parseColor(fillColor));
                gdDefault.setSize(width, height);
                RelativeLayout.LayoutParams orgParms = new RelativeLayout.LayoutParams(width, height);
                tvAutoFitedText.setLayoutParams(orgParms);
                tvAutoFitedText.setText(ArrayTextInfo.get(i).getText());
                ts.setDrawable(gdDefault, Color.parseColor("#00000000"));

            }
            String textsize = ArrayTextInfo.get(i).getSize();
            // A missing or empty size keeps the sticker's own default; otherwise the number
            // becomes its maximum text size before resizeText refits it.
            if (textsize != null && !textsize.equals("")) {
                float size = Float.valueOf(textsize);
                ts.setMaxTextSize(size);
                Log.e("TextSize", "" + size);
                ts.resizeText();
            } else {

                ts.resizeText();
            }
            // The stored x and y percentages become pixels on the card through getXpos and
            // getYpos.
            stickerView.addSticker(ts, true, getXpos(Float.valueOf(ArrayTextInfo.get(i).getTxtXPos())), getYpos(Float.valueOf(ArrayTextInfo.get(i).getTxtYPos())));
        }
    }

    void setsuggestion() {
        try {
            // Registers the activity as the text box's TextWatcher, so typing reaches
            // onTextChanged; onMethodCallbackforremove calls this again.
            edttext.addTextChangedListener(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shows a new background and resizes the card to match. Glide loads with both caches off, so a
     * new file at an old address is read again. 500 ms later a one-shot pre-draw listener reads
     * imgBg's measured size, copies it to the card, imgBg and imgadd, captures imgBg's drawing
     * cache as the filter source, rebuilds the thumbnails and points imgadd's controller at the
     * same address.
     */
    void setscreen(Uri tempuri) {
        this.tempuri = tempuri;

        Glide.with(ActivityImageEditor.this).load(tempuri).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imgBg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewTreeObserver viewTreeObserver = imgBg.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the sizing run once; returning true
                        // lets the pending draw go ahead.
                        imgBg.getViewTreeObserver().removeOnPreDrawListener(this);
                        finalHeight[0] = imgBg.getMeasuredHeight();
                        finalWidth[0] = imgBg.getMeasuredWidth();
                        // The layout request is queued before the sizes are written, and the next
                        // layout pass picks up the new values.
                        cardScreen.requestLayout();
                        cardScreen.getLayoutParams().width = finalWidth[0];
                        cardScreen.getLayoutParams().height = finalHeight[0];
                        imgBg.getLayoutParams().width = finalWidth[0];
                        imgBg.getLayoutParams().height = finalHeight[0];
                        imgadd.getLayoutParams().width = finalWidth[0];
                        imgadd.getLayoutParams().height = finalHeight[0];
                        imgBg.buildDrawingCache();
                        bitmap = imgBg.getDrawingCache();
                        initHorizontalList();
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(tempuri)
                                .build();
                        imgadd.setController(controller);
                        return true;
                    }
                });
            }
        }, 500);
    }

    /**
     * Stores a Base64 PNG of the given bitmap in encoded. Bitmaps whose allocation is under 500 *
     * 1024 = 512,000 bytes are fitted into 1024x1024 with quality 50; a 400x300 ARGB_8888 bitmap,
     * 480,000 bytes, takes that path.
     */
    private void compressimage(Bitmap bitmap) {
        this.bitmap = bitmap;


        if (BitmapCompat.getAllocationByteCount(this.bitmap) < (500 * 1024)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            Bitmap resizedBitmap = scaleBitmapAndKeepRation(this.bitmap, 1024, 1024);

            resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);

            // Base64.DEFAULT breaks the output string into lines.
            encoded = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            return;
        }

        // Larger bitmaps are fitted into 512x512 and get a quality of 25,600,000 divided by their
        // allocation. A 1080x1920 ARGB_8888 bitmap is 8,294,400 bytes, giving 3; above 25,600,000
        // bytes the division gives 0, which is raised to 1.
        int imagesizewant = 25600000;
        int percentage;

        int size = BitmapCompat.getAllocationByteCount(this.bitmap);

        percentage = imagesizewant / size;
        if (percentage == 0) {
            percentage = 1;
        }

        ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
        Bitmap resizedBitmap1 = scaleBitmapAndKeepRation(this.bitmap, 512, 512);

        resizedBitmap1.compress(Bitmap.CompressFormat.PNG, percentage, bos1);
        encoded = Base64.encodeToString(bos1.toByteArray(), Base64.DEFAULT);


    }

    /**
     * Font list callback: pos indexes the same array Showpopup.getfont returns, and the face is
     * loaded from the assets fonts folder under that name. A bad index or a missing asset is
     * caught and printed.
     */
    @Override
    public void onMethodCallback(int pos) {

        try {
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker() instanceof TextSticker1) {

                    String[] fonts = Showpopup.getInstance().getfont(ActivityImageEditor.this);
                    Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[pos]);
                    TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                    tx.setTypeface(typeface);
                    tx.resizeText();
                    stickerView.invalidate();
                }
            } else {
                showAToast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is a palette index, not a color. Picking a color resets the opacity slider to
     * 0, which maps to full opacity, applies the color through the current TAG, and repaints the
     * slider's gradient from the new color to white.
     */
    @Override
    public void oncolorCallback(int color) {
        this.color = Showpopup.COLORS[color];
        mColors[0] = Showpopup.COLORS[color];
        seekBarColorPicker.setProgress(0);
        updateResultData(mColors[0]);
        setGradients();
    }

    /**
     * Expects the slider's progress drawable to be a LayerDrawable with a GradientDrawable as
     * layer 0; any other drawable makes these casts throw.
     */
    private void setGradients() {
        LayerDrawable layerDrawable = (LayerDrawable) seekBarColorPicker.getProgressDrawable();
        final GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.getDrawable(0);
        gradientDrawable.setColors(mColors);
        seekBarColorPicker.setProgressDrawable(layerDrawable);
    }

    /**
     * Each registered button first hides the option sliders and closes the open panels, then the
     * switch opens or toggles its own panel or starts another screen.
     */
    @Override
    public void onClick(View view) {
        setseekbarview();
        // For the four color buttons the palette is hidden at once, without animation, so the case
        // below always slides it up again; a second tap on the same color button reopens the
        // palette rather than closing it.
        if (view.getId() == R.id.llTextColor || view.getId() == R.id.llTextbackground ||
                view.getId() == R.id.llTextshadow || view.getId() == R.id.llborder) {
            if (Llcolor.getVisibility() == View.VISIBLE) {
                Llcolor.setVisibility(View.GONE);
            }
        } else {
            if (Llcolor.getVisibility() == View.VISIBLE) {
                slideDown(Llcolor);
            }
        }
        // slideDown sets GONE only when its animation ends, so a panel closed here still reads as
        // visible in the switch below; that is how the filter and font buttons close their own
        // panel on a second tap.
        if (llframelist.getVisibility() == View.VISIBLE) {
            slideDown(llframelist);
        }
        if (llpatternlist.getVisibility() == View.VISIBLE) {
            slideDown(llpatternlist);
        }
        if (Rvthumbnails.getVisibility() == View.VISIBLE) {
            slideDown(Rvthumbnails);
        }
        if (RvFontlist.getVisibility() == View.VISIBLE) {
            slideDown(RvFontlist);
        }
        ColorMatrix matrix = new ColorMatrix();

        // saturation 0.0 is black and white, 1.0 is colored
        matrix.setSaturation(0);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        switch (view.getId()) {
            // Done: once fullads calls back, stickers are locked, the card's drawing cache is
            // turned into a bitmap on the shared Constant instance for the display screen, and
            // this screen finishes.
            case R.id.imgdone:
                fullads.getInstance().showad(ActivityImageEditor.this, new fullads.MyCallbackfinal() {
                    @Override
                    public void callbackCallfinal() {
                        Constant.getInstance().file = null;
                        stickerView.setLocked(true);
                        cardScreen.setDrawingCacheEnabled(true);
                        Constant.getInstance().bitmap = Bitmap.createBitmap(cardScreen.getDrawingCache());
                        Intent intent1 = new Intent(ActivityImageEditor.this, DisplayImageActivity.class);
                        startActivity(intent1);
                        finish();
                    }
                });
                break;
            case R.id.imgdown:
                onBackPressed();
                break;

            case R.id.llAddText:
                edttext.setFocusable(true);
                if (Cardtext.getVisibility() != View.VISIBLE) {
                    slideUp(Cardtext);
                } else {
                    slideDown(Cardtext);
                }

                break;
            // Decodes tempuri again, turned upright from EXIF and fitted to the screen, so the
            // thumbnails start from the unfiltered background rather than from a filtered display.
            case R.id.llFilter:
                bitmap = null;
                bitmap = createBitmap(tempuri);
                initHorizontalList();
                if (Rvthumbnails.getVisibility() != View.VISIBLE) {
                    slideUp(Rvthumbnails);
                } else {
                    slideDown(Rvthumbnails);
                }

                break;
            // The four color buttons share this shape: clear the palette selection, hide the text
            // card, show the panel's own slider and set TAG, so that palette taps and slider moves
            // change the text color, text background, shadow or border.
            case R.id.llTextColor:
                for (int i = 0; i < arrayColor.size(); i++) {
                    arrayColor.get(i).setSelected(false);
                }
                if (coloradapter != null) {
                    coloradapter.notifyDataSetChanged();
                }
                if (Cardtext.getVisibility() == View.VISIBLE) {
                    slideDown(Cardtext);
                }
                // Text color and text background both use the opacity slider, whose value setAlpha
                // applies through TAG.
                seekBarColorPicker.setVisibility(View.VISIBLE);
                if (Llcolor.getVisibility() != View.VISIBLE) {
                    slideUp(Llcolor);
                } else {
                    slideDown(Llcolor);
                }

                TAG = "T_color";

                break;
            case R.id.llTextbackground:
                for (int i = 0; i < arrayColor.size(); i++) {
                    arrayColor.get(i).setSelected(false);
                }
                if (coloradapter != null) {
                    coloradapter.notifyDataSetChanged();
                }
                if (Cardtext.getVisibility() == View.VISIBLE) {
                    slideDown(Cardtext);
                }
                seekbartextpadding.setVisibility(View.GONE);
                seekBarColorPicker.setVisibility(View.VISIBLE);
                if (Llcolor.getVisibility() != View.VISIBLE) {
                    slideUp(Llcolor);
                } else {
                    slideDown(Llcolor);
                }

                TAG = "T_bgcolor";

                break;
            case R.id.llTextshadow:
                for (int i = 0; i < arrayColor.size(); i++) {
                    arrayColor.get(i).setSelected(false);
                }
                if (coloradapter != null) {
                    coloradapter.notifyDataSetChanged();
                }
                if (Cardtext.getVisibility() == View.VISIBLE) {
                    slideDown(Cardtext);
                }
                seekBarshadowcolor.setVisibility(View.VISIBLE);
                if (Llcolor.getVisibility() != View.VISIBLE) {
                    slideUp(Llcolor);
                } else {
                    slideDown(Llcolor);
                }

                TAG = "T_shadowcolor";


                break;
            case R.id.llborder:
                for (int i = 0; i < arrayColor.size(); i++) {
                    arrayColor.get(i).setSelected(false);
                }
                if (coloradapter != null) {
                    coloradapter.notifyDataSetChanged();
                }
                if (Cardtext.getVisibility() == View.VISIBLE) {
                    slideDown(Cardtext);
                }
                borderSeekbar.setVisibility(View.VISIBLE);
                if (Llcolor.getVisibility() != View.VISIBLE) {
                    slideUp(Llcolor);
                } else {
                    slideDown(Llcolor);
                }

                TAG = "T_bcolor";


                break;
            // Opens the background picker with request code 1005; its result carries the new
            // address under url. Fresco's caches are cleared first so imgadd loads fresh content
            // even if the address repeats.
            case R.id.llbackground:
                isAddImage = false;
                Fresco.getImagePipeline().clearCaches();
                startActivityForResult(new Intent(ActivityImageEditor.this, BackGroundActivity.class).putExtra("isEditpAGE", true).putExtra("size_first", 1080).putExtra("size2", 1080), 1005);
                overridePendingTransition(R.anim.slide_in_up,
                        R.anim.slide_out_up);
                break;
            case R.id.llTextstyle:
                if (Cardtext.getVisibility() == View.VISIBLE) {
                    slideDown(Cardtext);
                }
                if (RvFontlist.getVisibility() != View.VISIBLE) {
                    slideUp(RvFontlist);
                } else {
                    slideDown(RvFontlist);
                }
                break;
                // Picks a gallery image and crops it into destination1.jpg in the cache directory,
                // a file reused by every crop. isAddImage is set before the crop starts, so the
                // REQUEST_CROP result adds the image as a sticker.
                case R.id.llcrop:
                        RxImagePicker.with(this).requestImage(Sources.GALLERY).subscribe(new Consumer<Uri>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                isAddImage = true;
                                try {
                                    UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "destination1"+".jpg")));
                                    uCrop = advancedConfig(uCrop);
                                    uCrop.start(ActivityImageEditor.this);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });

                    break;
            // The frame, gradient and pattern buttons all load their array into RvFramlist as type
            // 2, so a tap in that list shows the image as the overlay rather than building a
            // shader.
            case R.id.llframe:
                RvFramlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
                RvFramlist.setHasFixedSize(true);
                SnapRecyclerAdapter sadapter = new SnapRecyclerAdapter(this, frame, 2);
                RvFramlist.setAdapter(sadapter);
                slideUp(llframelist);
                break;
            case R.id.llgradient:
                RvFramlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
                RvFramlist.setHasFixedSize(true);
                SnapRecyclerAdapter ladapter = new SnapRecyclerAdapter(this, layer, 2);
                RvFramlist.setAdapter(ladapter);
                slideUp(llframelist);
                break;
            case R.id.llpattern:
                RvFramlist.setLayoutManager(new LinearLayoutManager(ActivityImageEditor.this, LinearLayoutManager.HORIZONTAL, false));
                RvFramlist.setHasFixedSize(true);
                SnapRecyclerAdapter padapter = new SnapRecyclerAdapter(this, pattern, 2);
                RvFramlist.setAdapter(padapter);
                slideUp(llframelist);
                break;
            case R.id.llsticker:
                // Request 99 returns a sticker address under stickerurl, which onActivityResult
                // downloads.
                startActivityForResult(new Intent(ActivityImageEditor.this, ActivityStickerCategory.class), 99);
                overridePendingTransition(R.anim.slide_in_up,
                        R.anim.slide_out_up);
                break;
            case R.id.lltexteditor:
                try {
                    // A null current sticker or a non-text one makes this throw, and the catch
                    // adds a new text. Only a text sticker still showing Addnewtext's placeholder
                    // blocks adding another.
                    TextSticker1 ts = (TextSticker1) stickerView.getCurrentSticker();
                    if (!ts.getText().equals("Double Click\nTo Edit text !")) {
                        Addnewtext();
                    }
                } catch (Exception e) {
                    Addnewtext();
                    e.printStackTrace();
                }

                break;


        }

    }


    /**
     * Adds a white, centered text sticker with a maximum size of 20 at the origin. Its text is the
     * exact string the text editor button compares against, which stops a second placeholder while
     * this one is selected.
     */
    public void Addnewtext() {

        TextSticker1 ts = new TextSticker1(ActivityImageEditor.this);
        ts.setText("Double Click\nTo Edit text !");
        ts.setTextColor(Color.WHITE, Color.WHITE);
        ts.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        ts.setMaxTextSize(20.0f);
        ts.resizeText();
        stickerView.addSticker(ts, false, 0, 0);
    }

    /**
     * Each sticker gets delete at the top left, scale at the bottom right and flip at the top
     * right. setLocked(false) keeps stickers editable; the done step locks them before capturing
     * the card.
     */
    public void setstickerview() {
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(ActivityImageEditor.this, R.drawable.delete), BitmapStickerIcon.LEFT_TOP);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(ActivityImageEditor.this, R.drawable.ic_scale), BitmapStickerIcon.RIGHT_BOTOM);
        scaleIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(ActivityImageEditor.this, R.drawable.ic_flip), BitmapStickerIcon.RIGHT_TOP);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, scaleIcon, flipIcon));

        stickerView.setLocked(false);
        stickerView.setConstrained(true);
    }

    /**
     * Requests are matched by code, and each branch that reads data also requires RESULT_OK. 1005
     * replaces the background, 99 downloads a sticker, 111 and 100 add the bitmaps held by
     * Showpopup and Constant as stickers, and a crop either replaces the background or adds a
     * sticker depending on isAddImage.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK && requestCode == 1005) {
            setscreen(Uri.parse(data.getStringExtra("url")));
        }
        if (requestCode == 99 && resultCode == RESULT_OK) {
            new DownloadFile().execute(data.getStringExtra("stickerurl"));
        }
        if (requestCode == 111 && resultCode == RESULT_OK) {
            BitmapDrawable draw = new BitmapDrawable(getResources(), Showpopup.getInstance().bitmaptext);
            stickerView.addSticker(new DrawableSticker(draw), false, 0, 0);
        }

        if (requestCode == 100 && resultCode == RESULT_OK) {
            BitmapDrawable draw = new BitmapDrawable(getResources(), Constant.getInstance().erasebitmap);
            stickerView.addSticker(new DrawableSticker(draw), false, 0, 0);
        }


        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (!isAddImage) {
                setscreen(resultUri);
            } else {
                try {
                    isAddImage = false;
                    // Decodes the cropped file at full size through the content resolver; a read
                    // failure is printed and no sticker is added.
                    Bitmap mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    BitmapDrawable draw = new BitmapDrawable(getResources(), mBitmap);
                    stickerView.addSticker(new DrawableSticker(draw), false, 0, 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            Fresco.newDraweeControllerBuilder()
                    .setUri(resultUri)
                    .build();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);

        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
        }

    }

    /**
     * Slides one panel down, then, when that animation ends, slides another up in its place.
     */
    public void slideUpdown(final View view, final View showview) {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                Animation anim1 = AnimationUtils.loadAnimation(ActivityImageEditor.this, R.anim.bottom_up);
                showview.startAnimation(anim1);
                showview.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The view is made visible before the animation so it can be seen sliding in; the down arrow
     * appears only once the animation has finished.
     */
    public void slideUp(View view) {
        view.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        view.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgdown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * The down arrow disappears at once, but the panel stays VISIBLE until its animation ends, so
     * visibility checks made in between still see it open.
     */
    public void slideDown(final View view) {
        imgdown.setVisibility(View.GONE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bottom_down);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Back closes one layer at a time in a fixed order: palette, pattern list, frame list, filter
     * thumbnails, font list, then the text editor. Closing the palette or the font list shows the
     * text card again. Only with nothing open does it ask, in a dialog, whether to leave.
     */
    @Override
    public void onBackPressed() {
        imgdown.setVisibility(View.GONE);
        if (Llcolor.getVisibility() == View.VISIBLE) {
            slideDown(Llcolor);
            Cardtext.setVisibility(View.VISIBLE);
        } else if (llpatternlist.getVisibility() == View.VISIBLE) {
            slideDown(llpatternlist);
        } else if (llframelist.getVisibility() == View.VISIBLE) {
            slideDown(llframelist);
        } else if (Rvthumbnails.getVisibility() == View.VISIBLE) {
            slideDown(Rvthumbnails);
        } else if (RvFontlist.getVisibility() == View.VISIBLE) {
            Cardtext.setVisibility(View.VISIBLE);
            slideDown(RvFontlist);
        } else if (rlAddTextView.getVisibility() == View.VISIBLE) {
            rlAddTextView.setVisibility(View.GONE);
            imgdone.setVisibility(View.VISIBLE);
        } else {
            final Dialog dialog = new Dialog(ActivityImageEditor.this,
                    R.style.DialogTheme);
            dialog.setContentView(R.layout.popup_lave_page);
            dialog.setTitle("Title...");

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            Button btnOk = dialog.findViewById(R.id.btnLave);
            Button btncon = dialog.findViewById(R.id.btnCon);

            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    ActivityImageEditor.this.overridePendingTransition(R.anim.slide_out_right,
                            R.anim.slide_out_right);
                    // The exit transition is set before finish; the other button just dismisses
                    // the dialog and keeps the screen.
                    ActivityImageEditor.this.finish();
                }
            });

            btncon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    /**
     * Only the layer tag is handled. A color of 0 makes imgSticker transparent; any other color
     * keeps its RGB and gets alpha 0x44, so 0xFFFF0000 becomes #44FF0000, about 27% opacity (68 of
     * 255).
     */
    @Override
    public void onColorSelected(int color, String tag) {
        if (tag.equals("layer")) {
            imgSticker.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            imgSticker.setLayoutParams(params);
            if (color == 0) {
                imgSticker.setBackgroundColor(Color.parseColor("#00000000"));
            } else {


                String colorStr = String.format("#44%06X", (0xFFFFFF & color));
                imgSticker.setBackgroundColor(Color.parseColor(colorStr));
            }
        }
    }

    /**
     * Keeps the base color's RGB and replaces its alpha: red with alpha 153 gives 0x99FF0000.
     */
    private void setAlpha(int alpha) {
        updateResultData(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    /**
     * Applies a color according to TAG. With a text sticker selected it sets the text color, a
     * rectangle background sized to the sticker, a shadow using shadowRadius and the slider
     * offsets, or a border using borderProgress. With nothing selected, b_color tints the
     * background image with SRC_ATOP and any other mode shows the hint toast. Errors are printed
     * and ignored.
     */
    private void updateResultData(int color) {
        try {
            if (stickerView.getCurrentSticker() != null) {
                if (TAG.equals("T_color")) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                        TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                        tx.setTextColor(color, color);
                        tx.resizeText();
                        stickerView.invalidate();
                    }

                } else if (TAG.equals("T_bgcolor")) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                        TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                        GradientDrawable gdDefault = new GradientDrawable();
                        gdDefault.setShape(GradientDrawable.RECTANGLE);
                        gdDefault.setColor(color);
                        gdDefault.setSize(tx.getWidth(), tx.getHeight());
                        tx.setDrawable(gdDefault, color);
                        stickerView.invalidate();
                    }

                } else if (TAG.equals("T_shadowcolor")) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                        TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                        // shadowRadius stays at 6; only the offsets and the color come from the
                        // shadow panel.
                        tx.setTextNeonDefault(shadowRadius, x, y, color);
                        tx.resizeText();
                        stickerView.invalidate();
                    }
                } else if (TAG.equals("T_bcolor")) {
                    if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                        TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                        tx.setBorderTextColor(color);
                        tx.setStrokeWidth(borderProgress);
                        tx.resizeText();
                        stickerView.invalidate();
                    }
                }
            } else if (TAG.equals("b_color")) {
                imgBg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            } else {
                showAToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void hideview(View ll) {
        ll.setVisibility(View.GONE);
    }


    /**
     * Image list behind the overlay and pattern panels. type decides what a tap does: 1 adds the
     * image as a sticker and closes the panel, 3 builds a mirrored tiling shader from it with
     * position 0 doing nothing, and any other value shows it in imgBgblur as the overlay, with
     * position 0 hiding the overlay.
     */
    public class SnapRecyclerAdapter extends RecyclerView.Adapter<SnapRecyclerAdapter.ReyclerViewHolder> {
        private LayoutInflater layoutInflater;
        int type = 1;
        private int[] items;

        public SnapRecyclerAdapter(Context context, int[] items, int type) {
            this.layoutInflater = LayoutInflater.from(context);
            this.items = items;
            this.type = type;
        }

        @Override
        public ReyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.shapetlistitem, parent, false);
            ReyclerViewHolder viewHolder = new ReyclerViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ReyclerViewHolder holder, final int position) {
            // items holds resource ids, which Glide loads directly; the bound position is captured
            // for the click handler below.
            Glide.with(ActivityImageEditor.this).load(items[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.Imgsticker);
            holder.Imgsticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 3) {
                        if (position != 0) {
                            Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(), items[position]);
                            // MIRROR tiling repeats the image flipped at each edge in both
                            // directions.
                            shader = new BitmapShader(bitmap1, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);

                        }
                    } else if (type == 1) {
                        Drawable drawable = ContextCompat.getDrawable(ActivityImageEditor.this, items[position]);
                        // onBackPressed then closes whichever panel is still open.
                        stickerView.addSticker(new DrawableSticker(drawable), false, 0, 0);
                        onBackPressed();
                    } else {
                        if (position == 0) {
                            imgBgblur.setVisibility(View.GONE);
                        } else {
                            Glide.with(ActivityImageEditor.this).load(items[position]).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgBgblur);
                            imgBgblur.setVisibility(View.VISIBLE);
                            // A fresh touch listener is attached each time an overlay is chosen.
                            imgBgblur.setOnTouchListener(new MultiTouchListener());
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        class ReyclerViewHolder extends RecyclerView.ViewHolder {
            private ImageView Imgsticker;
            ProgressBar progressbar;

            private ReyclerViewHolder(View itemView) {
                super(itemView);
                Imgsticker = itemView.findViewById(R.id.imgShape);
                progressbar = itemView.findViewById(R.id.progressbar);


            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releases the lock set by the done step whenever the screen returns to the foreground.
        stickerView.setLocked(false);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMethodCallbackforremove(int pos) {
        setsuggestion();
    }

    /**
     * Turns a percentage of the card into pixels: with a card 1000 px wide, 25 gives 250. Before
     * the card has been laid out its width is 0, so the result is 0.
     */
    float getXpos(float opos) {
        float xpos = (cardScreen.getWidth() * opos) / 100;
        Log.e("getXpos", "==" + xpos);
        return xpos;
    }

    /**
     * Same conversion on the card's height: a card 800 px high and 50 give 400.
     */
    float getYpos(float opos) {
        float ypos = (cardScreen.getHeight() * opos) / 100;
        Log.e("getYpos", "==" + ypos);
        return ypos;
    }


    /**
     * Span between a start and an end percentage, in pixels: a card 1000 px wide with x 10 and end
     * 60 gives 1000 * 50 / 100 = 500. Used for both text and sticker widths.
     */
    int getNewWidht(float xpos, float txtw) {
        float width = (cardScreen.getWidth() * (txtw - xpos)) / 100;
        Log.e("getNewWidht", "==" + width);
        return (int) width;
    }

    /**
     * Height counterpart used for stickers: a card 800 px high with y 20 and end 30 gives 80.
     */
    int getNewHeight(float ypos, float txth) {
        float height = (cardScreen.getHeight() * (txth - ypos)) / 100;
        Log.e("getNewHeight", "==" + height);
        return (int) height;
    }

    /**
     * Text height version, enlarged by half again: 80.6 px becomes 80 + 40.3 = 120.3, truncated to
     * 120.
     */
    int getNewHeightText(float ypos, float txth) {
        float height = (cardScreen.getHeight() * (txth - ypos)) / 100;
        Log.e("getNewHeight", "==" + height);

        return (int) ((int) height + height / 2);
    }

    /**
     * Decodes the picture, rotates it upright from its EXIF orientation and fits it within the
     * screen. A failed decode returns null. An error after decoding, such as a path ExifInterface
     * cannot read, is printed and the bitmap is returned as far as it got, possibly unrotated and
     * at full size.
     */
    private Bitmap createBitmap(Uri photo) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photo);
            if (bitmap == null)
                return null;

            int rotate = 0;
            ExifInterface exif = new ExifInterface(getPath(photo));
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            // The rotation keeps the full source rectangle; a 90 or 270 degree turn swaps the
            // width and height.
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            //Setting bitmap rotation
            Matrix mtx = new Matrix();
            mtx.postRotate(rotate);
            //Rotation bitmap
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
            DisplayMetrics metrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;

            int width = metrics.widthPixels;
            // Screen 1080x1920, photo 4000x3000: both sides exceed the screen, and resize fits it
            // to 1080x810. A photo that is only too tall is fitted to the screen height at its own
            // width, and one that is only too wide to the screen width at its own height.
            if (bitmap.getWidth() > width && bitmap.getHeight() > height) {
                bitmap = resize(bitmap, width, height);
            } else if (bitmap.getHeight() > height) {
                bitmap = resize(bitmap, bitmap.getWidth(), height);
            } else if (bitmap.getWidth() > width) {
                bitmap = resize(bitmap, width, bitmap.getHeight());
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Looks up the file path in the media store's DATA column. A null cursor falls back to the
     * URI's own path; an empty cursor makes getString throw, which createBitmap catches.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // try to retrieve the image from the media store first
        // this will only work for images selected from gallery
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        if (cursor == null) {
            return uri.getPath();
        }
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String s = cursor.getString(column_index);
        cursor.close();

        return s;


    }

    /**
     * Fits the bitmap into the box keeping its aspect ratio: the side that would overflow is
     * recomputed from the other. 4000x3000 (ratio 1.333) into 1080x1920 (ratio 0.5625) keeps width
     * 1080 and sets height 1080 / 1.333 = 810. A box with a zero or negative side returns the
     * bitmap unchanged.
     */
    private Bitmap resize(Bitmap imageFile, int newWidth, int newHeight) {
        if (newHeight > 0 && newWidth > 0) {
            float widthRatio = (float) imageFile.getWidth() / imageFile.getHeight();
            float heightRatio = (float) newWidth / newHeight;
            if (heightRatio > widthRatio) {
                newWidth = (int) (newHeight * widthRatio);
            } else {
                newHeight = (int) (newWidth / widthRatio);
            }
            imageFile = Bitmap.createScaledBitmap(imageFile, newWidth, newHeight, true);
        }

        return imageFile;
    }
    /**
     * Crop screen options: a free-form crop rectangle, the bottom controls shown, and the bars
     * colored from the app's theme colors.
     */
    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(false);

        options.setFreeStyleCropEnabled(true);
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white));
        return uCrop.withOptions(options);
    }


    /**
     * Each edit in the text box replaces the selected text sticker's text and refits it; with
     * nothing selected the hint toast appears on each keystroke.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            if (stickerView.getCurrentSticker() != null) {
                if (stickerView.getCurrentSticker() instanceof TextSticker1) {
                    TextSticker1 tx = (TextSticker1) stickerView.getCurrentSticker();
                    tx.setText(String.valueOf(s));
                    tx.resizeText();
                    stickerView.invalidate();
                }
            } else {
                showAToast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Reuses one Toast so repeated hints replace each other instead of queueing. On the first call
     * toast is null, the check throws, and the catch creates it.
     */
    public void showAToast() {
        try {
            toast.getView().isShown();
        } catch (Exception e) {
            toast = Toast.makeText(ActivityImageEditor.this, "Please select object", Toast.LENGTH_SHORT);

        }
        toast.show();


    }


    /**
     * Sets up the thumbnail list horizontally at its first position, then fills it.
     */
    private void initHorizontalList() {
        // horizontal layout manager
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(ActivityImageEditor.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        Rvthumbnails.setLayoutManager(layoutManager);

        Rvthumbnails.setHasFixedSize(true);

        bindDataToAdapter();

    }

    /**
     * Posts the work to a Handler on the calling thread, so on the main thread it runs after the
     * current work finishes. ThumbnailsManager is cleared first so thumbnails from an earlier call
     * do not pile up; each filter in the pack gets the same source bitmap, and the adapter is
     * replaced only when processing returns at least one item.
     */
    private void bindDataToAdapter() {
        Handler handler = new Handler();
        final Context context = this.getApplication();
        final Activity activity = this;
        Runnable r = new Runnable() {

            @Override
            public void run() {
                Bitmap thumbImage = bitmap;
                ThumbnailsManager.clearThumbs();
                List<Filter> filters = FilterPack.getFilterPack(getApplicationContext());

                for (Filter filter : filters) {
                    ThumbnailItem tI = new ThumbnailItem();
                    tI.image = thumbImage;
                    tI.filter = filter;
                    ThumbnailsManager.addThumb(tI);
                }
                try {
                    List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);
                    if (thumbs.size() > 0) {
                        ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, (ThumbnailCallback) activity);
                        Rvthumbnails.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.post(r);
    }

    /**
     * Position 0 restores the original picture from tempuri. Other positions copy the source into
     * a mutable RGB_565 bitmap, scale it to the measured card size and filter that; the field
     * keeps the unfiltered copy, so choosing another filter starts from the source instead of
     * stacking on the last result.
     */
    @Override
    public void onThumbnailClick(Filter filter, int pos) {

        imgBg.setImageBitmap(null);
        imgBg.setImageResource(0);
        if (pos > 0) {
            bitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
            imgBg.setImageBitmap(filter.processFilter(Bitmap.createScaledBitmap(
                    bitmap, finalWidth[0], finalHeight[0], false)));
        } else {
            imgBg.setImageURI(tempuri);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    // downloads the sticker images of a ready-made design one after another, then adds the texts
    private class DownloadReadyMadeSticker extends AsyncTask<String, Integer, String> {
        /**
         * Shows the progress popup for each sticker of the chain; the delayed step in
         * onPostExecute hides it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadpopup.getInstance().showprogress(ActivityImageEditor.this);
        }

        /**
         * Downloads one sticker to the shared file. It returns null on success and the exception
         * text on any failure, which onPostExecute uses to decide whether to decode. The
         * connection opened first supplies only the content length; the bytes come from a second
         * stream opened on the same URL.
         */
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;


            try {
                URL url = new URL(sUrl[0]);
                final URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                int lenghtOfFile = urlConnection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                // The folder is created if missing and the file name is fixed, so each download
                // overwrites the last one.
                File f1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Share Images" + File.separator + "sent" + File.separator);
                f1.mkdirs();
                sdImageMainDirectory = new File(f1, "tempImg" + ".jpg");


                // Output stream
                output = new FileOutputStream(sdImageMainDirectory);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // Progress is a percentage of the reported length: 512 of 2048 bytes gives 25.
                    // It is skipped when the length is unknown (-1) or 0. Any failure is caught
                    // below and returned, and onPostExecute then skips this sticker.
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(final String error) {
            super.onPostExecute(error);
            try {
                if (error == null) {
                    // A successful file is handed to the media scanner; the scan result is not
                    // used.
                    MediaScannerConnection.scanFile(ActivityImageEditor.this,
                            new String[]{sdImageMainDirectory.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {

                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                } else {
                    Toast.makeText(ActivityImageEditor.this, "Download failed", Toast.LENGTH_SHORT).show();
                }
                // The file is decoded 2000 ms later, whether or not the media scan has finished.
                // The sticker is scaled to its stored span when width and height are numeric and
                // positive; otherwise it is added at its own size. A failed download or a file
                // that does not decode adds no sticker, and the chain goes on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadpopup.getInstance().hideprogress();
                        Bitmap myBitmap = error == null ? BitmapFactory.decodeFile(sdImageMainDirectory.getAbsolutePath()) : null;
                        if (myBitmap != null) {
                            BitmapDrawable draw = null;
                            try {
                                // Stored width and height are end percentages: a card 1000 px wide
                                // with x 10 and width 50 gives a bitmap 400 px wide, and the
                                // height follows getNewHeight the same way.
                                float width = Float.valueOf(ArraySticker.get(StickerPosition).getStWidth());
                                float height = Float.valueOf(ArraySticker.get(StickerPosition).getStHeight());
                                if (width > 0 && height > 0) {
                                    myBitmap = Bitmap.createScaledBitmap(myBitmap, getNewWidht(Float.valueOf(ArraySticker.get(StickerPosition).getStXPos()), width), getNewHeight(Float.valueOf(ArraySticker.get(StickerPosition).getStYPos()), height), false);
                                    draw = new BitmapDrawable(getResources(), myBitmap);
                                } else {
                                    draw = new BitmapDrawable(getResources(), myBitmap);
                                }

                            } catch (NumberFormatException e) {

                                draw = new BitmapDrawable(getResources(), myBitmap);
                                e.printStackTrace();
                            }
                            DrawableSticker sticker = new DrawableSticker(draw);
                            stickerView.addSticker(sticker, true, getXpos(Float.valueOf(ArraySticker.get(StickerPosition).getStXPos())), getYpos(Float.valueOf(ArraySticker.get(StickerPosition).getStYPos())));
                        }
                        // The index moves on even after a failure. The next download starts only
                        // here, after the previous file was decoded, because both use the same
                        // file; it goes through execute, which runs on AsyncTask's serial
                        // executor.
                        StickerPosition++;
                        if (ArraySticker.size() > StickerPosition) {
                            new DownloadReadyMadeSticker().execute(ArraySticker.get(StickerPosition).getStImage());
                        } else {
                            SetText();
                        }
                    }
                }, 2000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Downloads a single sticker chosen on the category screen into the same shared file and adds
     * it to the card at the origin.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadpopup.getInstance().showprogress(ActivityImageEditor.this);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;


            try {
                URL url = new URL(sUrl[0]);
                final URLConnection urlConnection = url.openConnection();
                urlConnection.connect();
                int lenghtOfFile = urlConnection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream());
                File f1 = new File(Environment.getExternalStorageDirectory() + File.separator + "Share Images" + File.separator + "sent" + File.separator);
                f1.mkdirs();
                sdImageMainDirectory = new File(f1, "tempImg" + ".jpg");


                // Output stream
                output = new FileOutputStream(sdImageMainDirectory);

                byte data[] = new byte[1024];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    if (lenghtOfFile > 0)
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                return e.toString();
            }
        }

        @Override
        protected void onPostExecute(String error) {
            super.onPostExecute(error);
            // On failure the popup is hidden, a toast is shown and no sticker is added.
            if (error != null) {
                loadpopup.getInstance().hideprogress();
                Toast.makeText(ActivityImageEditor.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                MediaScannerConnection.scanFile(ActivityImageEditor.this,
                        new String[]{sdImageMainDirectory.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                // The file is decoded 2000 ms after the scan request and added as a sticker at the
                // origin.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadpopup.getInstance().hideprogress();
                        Bitmap myBitmap = BitmapFactory.decodeFile(sdImageMainDirectory.getAbsolutePath());
                        BitmapDrawable draw = new BitmapDrawable(getResources(), myBitmap);
                        DrawableSticker sticker = new DrawableSticker(draw);
                        stickerView.addSticker(sticker, false, 0, 0);
                    }
                }, 2000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
