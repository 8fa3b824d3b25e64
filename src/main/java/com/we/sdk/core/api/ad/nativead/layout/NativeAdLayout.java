/*
 * Maps the slots of a native ad layout (title, body, icon, media, rating, price and so on) to view
 * IDs, inflates that layout, and fills each slot from ad data. A Builder collects either a layout
 * resource or a ready ViewGroup, plus one ID per slot; the static factories preset the bundled
 * layouts with the default IDs. inflate must run first: it resolves every slot view and hides them
 * all. After that, each setter shows its slot only when given usable data and hides it otherwise.
 * The two view-list methods then hand the resolved views to other code.
 */
package com.we.sdk.core.api.ad.nativead.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.we.sdk.R;
import com.we.sdk.core.a.c.b.ImageLoader;
import com.we.sdk.core.a.c.b.a.ImageSize;
import com.we.sdk.core.api.WeSdk;
import com.we.sdk.core.api.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NativeAdLayout {
	private ViewGroup rootLayout;

	private TextView title;
	private TextView subTitle;
	private TextView body;
	private TextView advertiser;
	private TextView callToAction;
	private ViewGroup iconLayout;
	/**
	 * Holds the last view passed to setIconView, even null; it is used only by its getter.
	 */
	private View iconView;
    private ImageView.ScaleType iconScaleType;
	private ViewGroup mediaViewLayout;
	private View mediaView;
    private ImageView.ScaleType mediaScaleType;
	private ViewGroup adChoicesLayout;
	private View adChoicesView;
	private RatingBar ratingBar;
	private TextView ratingTextView;
	private TextView price;
	private TextView store;

	/**
	 * Read live by the ID getters and by copy, so a Builder that is changed after build also
	 * changes what this layout reports.
	 */
	private Builder builder;

	private NativeAdLayout(Builder builder) {
		this.builder = builder;
	}

	/**
	 * Picks a target size from the image's parent before loading. It uses the parent's measured
	 * size, falls back to its layout params, and copies one positive side onto the other. For
	 * example, an unmeasured parent with params 300 by WRAP_CONTENT (-2) gives 300 by 300. When
	 * neither side is positive, or the parent is not a ViewGroup, the load call without a size is
	 * used.
	 */
	public static void loadImage(String url, ImageView imageView) {
		try {
			int w = 0;
			int h = 0;
			LogUtil.d("haha","w: " + w + ", h: " + h);
			ViewParent parent = imageView.getParent();
			if (parent instanceof ViewGroup) {
				ViewGroup parentGroup = (ViewGroup) parent;
				w = parentGroup.getWidth();
				h = parentGroup.getHeight();
				// Before the first layout pass the measured size is 0, so the declared params are
				// tried; MATCH_PARENT and WRAP_CONTENT are negative and still count as unknown.
				if (w <= 0 || h <= 0) {
					ViewGroup.LayoutParams params = parentGroup.getLayoutParams();
					w = params.width;
					h =  params.height;
				}
				LogUtil.d("haha","w2: " + w + ", h2: " + h);
			}
			// Only one positive side is needed; the missing side reuses it, giving a square size.
			if (w > 0 || h > 0) {
				if (w <= 0) {
					w = h;
				}
				if (h <= 0) {
					h = w;
				}
				LogUtil.d("haha","w3: " + w + ", h3: " + h);
				ImageLoader.getInstance().load(url, imageView, new ImageSize(w, h));
			} else {
				ImageLoader.getInstance().load(url, imageView);
			}
		} catch (Exception | Error e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public static NativeAdLayout getLargeLayout() {
		return getLargeLayout1();
	}

	public static NativeAdLayout getLargeLayout1() {
		return largeBuilder(R.layout.wesdk_nativead_large_1).build();
	}

	public static NativeAdLayout getLargeLayout2() {
		return largeBuilder(R.layout.wesdk_nativead_large_2).build();
	}

	public static NativeAdLayout getLargeLayout3() {
		return largeBuilder(R.layout.wesdk_nativead_large_3).build();
	}

	public static NativeAdLayout getLargeLayout4() {
		return largeBuilder(R.layout.wesdk_nativead_large_4).build();
	}

	/**
	 * Every large variant uses the default slot IDs and fits media images inside the slot.
	 */
	private static Builder largeBuilder(int layoutId) {
		return new Builder().setLayoutIdWithDefaultViewId(layoutId)
				.setMediaImageScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public static NativeAdLayout getMediumLayout() {
		return mediumBuilder().build();
	}

	private static Builder mediumBuilder() {
		return new Builder().setLayoutIdWithDefaultViewId(R.layout.wesdk_nativead_medium);
	}

	public static NativeAdLayout getSmallLayout() {
		return smallBuilder().build();
	}

	private static Builder smallBuilder() {
		return new Builder().setLayoutIdWithDefaultViewId(R.layout.wesdk_nativead_small);
	}

	public static NativeAdLayout getFullLayout1() {
		return buildFullLayout(R.layout.wesdk_nativead_full_1);
	}

	public static NativeAdLayout getFullLayout2() {
		return buildFullLayout(R.layout.wesdk_nativead_full_2);
	}

	public static NativeAdLayout getFullLayout3() {
		return buildFullLayout(R.layout.wesdk_nativead_full_3);
	}

	/**
	 * Full variants keep the Builder's default scale types for both the icon and the media.
	 */
	private static NativeAdLayout buildFullLayout(int layoutResId) {
		return new Builder().setLayoutIdWithDefaultViewId(layoutResId)
				.build();
	}

	public static NativeAdLayout getFullLayout4() {
		return buildFullLayout(R.layout.wesdk_nativead_full_4);
	}

	/**
	 * Uses the SDK's default context instead of a caller-supplied one.
	 */
	@Deprecated
	public void inflate() {
		Context context = WeSdk.getDefault().getContext();
		inflate(context);
	}

	/**
	 * Must be called before any setter or view getter; until then every slot field is null,
	 * setters do nothing and getRootLayout returns null.
	 */
	public void inflate(Context context) {
		if (builder.layout != null) {
			rootLayout = builder.layout;
		} else {
			// A ready ViewGroup from the Builder takes precedence over layoutId. Inflating with no
			// parent leaves the root detached, so the caller decides where it goes.
			rootLayout = (ViewGroup) LayoutInflater.from(context).inflate(builder.layoutId, null);
		}

		title = (TextView) findView(builder.titleId);
		subTitle = (TextView) findView(builder.subTitleId);
		body = (TextView) findView(builder.bodyId);
		advertiser = (TextView) findView(builder.advertiserId);
		callToAction = (TextView) findView(builder.callToActionId);
		iconLayout = (ViewGroup) findView(builder.iconLayoutId);
		iconScaleType = builder.iconScaleType;
		mediaViewLayout = (ViewGroup) findView(builder.mediaViewLayoutId);
		mediaScaleType = builder.mediaImageScaleType;
		adChoicesLayout = (ViewGroup) findView(builder.adChoicesLayoutId);
		ratingBar = (RatingBar) findView(builder.ratingBarId);
		ratingTextView = (TextView) findView(builder.ratingTextViewId);
		price = (TextView) findView(builder.priceId);
		store = (TextView) findView(builder.storeId);

		// Every slot starts hidden, so a slot that is never given data stays out of the layout.
		hide(title);
		hide(subTitle);
		hide(body);
		hide(advertiser);
		hide(callToAction);
		hide(iconLayout);
		hide(mediaViewLayout);
		hide(adChoicesLayout);
		hide(ratingBar);
		hide(ratingTextView);
		hide(price);
		hide(store);
	}

	/**
	 * An ID of 0 marks a slot the layout does not have, and the lookup returns null instead of
	 * searching.
	 */
	private View findView(int id) {
		return id != 0 ? rootLayout.findViewById(id) : null;
	}

	private void hide(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public ViewGroup getRootLayout() {
		return rootLayout;
	}

	public TextView getTitle() {
		return title;
	}

	public void setTitle(String str) {
        bindText(str, title);
	}

	public TextView getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String str) {
        bindText(str, subTitle);
	}

	public TextView getBody() {
		return body;
	}

	public void setBody(String str) {
        bindText(str, body);
	}

	public TextView getAdvertiser() {
		return advertiser;
	}

	public void setAdvertiser(String str) {
        bindText(str, advertiser);
	}

	public TextView getCallToAction() {
		return callToAction;
	}

	public void setCallToAction(String str) {
        bindText(str, callToAction);
	}

	public ViewGroup getIconLayout() {
		return iconLayout;
	}

	@Deprecated
	public View getIconView() {
		return iconView;
	}

	/**
	 * Puts the caller's view into the icon slot in place of any earlier content; a null view hides
	 * the slot.
	 */
	public void setIconView(View view) {
        bindView(view, iconLayout);
		this.iconView = view;
	}

	public ViewGroup getMediaViewLayout() {
		return mediaViewLayout;
	}

	@Deprecated
	public View getMediaView() {
		return mediaView;
	}

	public void setMediaView(View view) {
        bindView(view, mediaViewLayout);
		this.mediaView = view;
	}

	public ViewGroup getAdChoicesLayout() {
		return adChoicesLayout;
	}

	public View getAdChoicesView() {
		return adChoicesView;
	}

	public void setAdChoicesView(View view) {
        bindView(view, adChoicesLayout);
		this.adChoicesView = view;
	}

	public RatingBar getRatingBar() {
		return ratingBar;
	}

	public TextView getRatingTextView() {
		return ratingTextView;
	}

    /**
     * Prefers the rating bar when the layout has both kinds of rating view.
     */
    public View getRatingView() {
        if (ratingBar != null) {
            return ratingBar;
        } else if (ratingTextView != null) {
            return ratingTextView;
        }
        return null;
    }

	public TextView getPrice() {
		return price;
	}

	/**
	 * A price of exactly "0", ignoring surrounding spaces, is treated as empty, which hides the
	 * price slot.
	 */
	public void setPrice(String str) {
		if (str != null && str.trim().equals("0")) {
		    str = "";
        }
        bindText(str, price);
	}

	/**
	 * Zero, NaN and infinity all go through "0" and so hide the slot. Any other value is shown as
	 * Java prints it, for example 2 becomes "2.0".
	 */
	public void setPrice(double price) {
		if (Double.isNaN(price) || Double.isInfinite(price) || price == 0) {
			setPrice(String.valueOf(0));
			return;
		}
		setPrice(String.valueOf(price));
	}

	public TextView getStore() {
		return store;
	}

	public void setStore(String str) {
        bindText(str, store);
	}

	@Deprecated
	public View getRegisterView() {
        return rootLayout;
	}

	/**
	 * The order is call to action, title, media, the remaining text and image slots, ad choices,
	 * then the root last. Slots the layout lacks are skipped, but slots that are present and
	 * hidden are still included.
	 */
	public ArrayList<View> getAllViewList() {
	    ArrayList<View> list = new ArrayList<>();
		if (callToAction != null) {
			list.add(callToAction);
		}
		if (title != null) {
			list.add(title);
		}
		if (mediaViewLayout != null) {
            list.add(mediaViewLayout);
        }
		if (body != null) {
			list.add(body);
		}
		if (subTitle != null) {
			list.add(subTitle);
		}
        if (iconLayout != null) {
            list.add(iconLayout);
        }
		if (advertiser != null) {
			list.add(advertiser);
		}
		if (ratingBar != null) {
			list.add(ratingBar);
		}
        if (ratingTextView != null) {
            list.add(ratingTextView);
        }
        if (price != null) {
            list.add(price);
        }
        if (store != null) {
            list.add(store);
        }
        if (adChoicesLayout != null) {
            list.add(adChoicesLayout);
        }
        if (rootLayout != null) {
            list.add(rootLayout);
        }
		return list;
	}

    /**
     * The same list and order as getAllViewList with the media slot left out.
     */
    public ArrayList<View> getNonMediaViewList() {
        ArrayList<View> list = new ArrayList<>();
        if (callToAction != null) {
            list.add(callToAction);
        }
        if (title != null) {
            list.add(title);
        }
        if (body != null) {
            list.add(body);
        }
        if (subTitle != null) {
            list.add(subTitle);
        }
        if (iconLayout != null) {
            list.add(iconLayout);
        }
        if (advertiser != null) {
            list.add(advertiser);
        }
        if (ratingBar != null) {
            list.add(ratingBar);
        }
        if (ratingTextView != null) {
            list.add(ratingTextView);
        }
        if (price != null) {
            list.add(price);
        }
        if (store != null) {
            list.add(store);
        }
        if (adChoicesLayout != null) {
            list.add(adChoicesLayout);
        }
        if (rootLayout != null) {
            list.add(rootLayout);
        }
        return list;
    }

    @Deprecated
    public ArrayList<View> getRegisterViewList() {
		return getAllViewList();
	}

    public int getLayoutId() {
        return builder.layoutId;
    }

    public int getTitleId() {
        return builder.titleId;
    }

    public int getSubTitleId() {
        return builder.subTitleId;
    }

    public int getBodyId() {
        return builder.bodyId;
    }

    public int getAdvertiserId() {
        return builder.advertiserId;
    }

    public int getCallToActionId() {
        return builder.callToActionId;
    }

    public int getIconLayoutId() {
        return builder.iconLayoutId;
    }

    public ImageView.ScaleType getIconScaleType() {
        return builder.iconScaleType;
    }

    public int getMediaViewLayoutId() {
        return builder.mediaViewLayoutId;
    }

    public ImageView.ScaleType getMediaImageScaleType() {
        return builder.mediaImageScaleType;
    }

    public int getAdChoicesLayoutId() {
        return builder.adChoicesLayoutId;
    }

    public int getRatingTextViewId() {
        return builder.ratingTextViewId;
    }

    public int getRatingBarId() {
        return builder.ratingBarId;
    }

    public int getPriceId() {
        return builder.priceId;
    }

    public int getStoreId() {
        return builder.storeId;
    }

	public void setIcon(String url) {
		bindImage(url, iconLayout, iconScaleType);
	}

	public void setIcon(Drawable drawable) {
		bindDrawable(drawable, iconLayout, iconScaleType);
	}

	public void setIcon(Bitmap bitmap) {
		bindBitmap(bitmap, iconLayout, iconScaleType);
	}

	public void setMedia(String url) {
		bindImage(url, mediaViewLayout, mediaScaleType);
	}

	public void setMedia(Drawable drawable) {
		bindDrawable(drawable, mediaViewLayout, mediaScaleType);
	}

	public void setMedia(Bitmap bitmap) {
		bindBitmap(bitmap, mediaViewLayout, mediaScaleType);
	}

	public boolean hasMediaViewLayout() {
		return mediaViewLayout != null;
	}

	/**
	 * Shows the images side by side in the media slot; an empty or null list hides the slot.
	 */
	public void setMediaGroupImageList(List<String> urls) {
		if (mediaViewLayout == null) {
			return;
		}
		if (urls == null || urls.isEmpty()) {
			mediaViewLayout.setVisibility(View.GONE);
			return;
		}
		LinearLayout group = new LinearLayout(mediaViewLayout.getContext());
		for (String url : urls) {
			FrameLayout cell = new FrameLayout(mediaViewLayout.getContext());
			group.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			bindImage(url, cell, mediaScaleType);
		}
		bindView(group, mediaViewLayout);
	}

	public void setAdChoices(String url) {
		bindImage(url, adChoicesLayout);
	}

	public void setAdChoices(Drawable drawable) {
		bindDrawable(drawable, adChoicesLayout);
	}

	public void setAdChoices(Bitmap bitmap) {
		bindBitmap(bitmap, adChoicesLayout);
	}

	/**
	 * Replaces any ad choices image with a plain TextView; empty or null text hides the slot.
	 */
	public void setAdChoicesText(String text) {
	    if (adChoicesLayout != null) {
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(adChoicesLayout.getContext());
                textView.setText(text);
                adChoicesLayout.removeAllViews();
                adChoicesLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                adChoicesLayout.setVisibility(View.VISIBLE);
            } else {
                adChoicesLayout.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * The value is capped at 5 and the text gets up to two decimals. For example, 7.25 shows "5"
	 * and 3.456 shows "3.46". A value of 0 or below gives empty text, which hides the text view
	 * and the rating bar.
	 */
	public void setRating(double rating) {
		if (rating > 5) {
			rating = 5;
		}
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String ratingStr = "";
		if (rating > 0) {
            ratingStr = decimalFormat.format(rating);
		}
        bindText(ratingStr ,ratingTextView);

        if (ratingBar != null) {
            if (rating > 0) {
                // the formatted text may use a locale decimal separator, so use the number itself
                ratingBar.setRating((float) rating);
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
        }
	}

	/**
	 * The text is shown exactly as given. The rating bar is shown only when the string parses to a
	 * number above 0, and it is hidden for an empty or null string.
	 */
	public void setRating(String rating) {
	    bindText(rating, ratingTextView);
	    if (ratingBar != null) {
	        if (!TextUtils.isEmpty(rating)) {
                float ratingFloat;
                try {
                    ratingFloat = Float.valueOf(rating);
                } catch (NumberFormatException e) {
                    ratingFloat = 0;
                }
                if (ratingFloat > 0) {
                    ratingBar.setRating(ratingFloat);
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            } else {
	            ratingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shared rule for every text slot: a missing view is a no-op, and empty or null text hides the
     * view instead of showing a blank one.
     */
    private void bindText(String str, TextView textView) {
        if (textView != null) {
            if (!TextUtils.isEmpty(str)) {
                textView.setText(str);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void bindImage(String url, ViewGroup viewGroup) {
        bindImage(url, viewGroup, ImageView.ScaleType.FIT_CENTER);
    }

	/**
	 * Builds a fresh ImageView for every call and removes the slot's old children first, so
	 * binding again replaces the image instead of stacking another one.
	 */
	private void bindImage(String url, ViewGroup viewGroup, ImageView.ScaleType scaleType) {
		if (viewGroup != null) {
			if (!TextUtils.isEmpty(url)) {
				ImageView imageView = new ImageView(viewGroup.getContext());
                imageView.setScaleType(scaleType);
                viewGroup.removeAllViews();
				viewGroup.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				viewGroup.setVisibility(View.VISIBLE);
				// Runs after addView so that loadImage can read the slot as the image's parent
				// when it chooses a target size.
				loadImage(url, imageView);
            } else {
				viewGroup.setVisibility(View.GONE);
            }
        }
    }

    private void bindDrawable(Drawable drawable, ViewGroup viewGroup) {
        bindDrawable(drawable, viewGroup, ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Same replace-or-hide rule as bindImage, except the drawable is set at once and nothing is
     * loaded.
     */
    private void bindDrawable(Drawable drawable, ViewGroup viewGroup,
                              ImageView.ScaleType scaleType) {
		if (viewGroup != null) {
			if (drawable != null) {
				ImageView imageView = new ImageView(viewGroup.getContext());
				imageView.setImageDrawable(drawable);
                imageView.setScaleType(scaleType);
				viewGroup.removeAllViews();
				viewGroup.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				viewGroup.setVisibility(View.VISIBLE);
            } else {
				viewGroup.setVisibility(View.GONE);
            }
        }
    }

    private void bindBitmap(Bitmap bitmap, ViewGroup viewGroup) {
        bindBitmap(bitmap, viewGroup, ImageView.ScaleType.FIT_CENTER);
    }

	/**
	 * Same replace-or-hide rule as bindDrawable, applied to a Bitmap.
	 */
	private void bindBitmap(Bitmap bitmap, ViewGroup viewGroup, ImageView.ScaleType scaleType) {
		if (viewGroup != null) {
			if (bitmap != null) {
				ImageView imageView = new ImageView(viewGroup.getContext());
				imageView.setImageBitmap(bitmap);
                imageView.setScaleType(scaleType);
				viewGroup.removeAllViews();
				viewGroup.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				viewGroup.setVisibility(View.VISIBLE);
            } else {
				viewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the caller's own view, filling the slot; the view must not already have another parent,
     * or addView will refuse it.
     */
    private void bindView(View view, ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (view != null) {
                viewGroup.removeAllViews();
                viewGroup.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                viewGroup.setVisibility(View.VISIBLE);
            } else {
                viewGroup.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the layout ID and every slot ID explicitly through setLayoutId, so nothing is reset
     * to the defaults. A ready root ViewGroup is shared rather than duplicated, so the copy and
     * this layout would inflate onto the same root.
     */
    public NativeAdLayout copy() {
        return (new Builder())
                .setLayoutId(getLayoutId())
                .setLayout(builder.layout)
                .setTitleId(getTitleId())
                .setSubTitleId(getSubTitleId())
                .setBodyId(getBodyId())
                .setAdvertiserId(getAdvertiserId())
                .setCallToActionId(getCallToActionId())
                .setIconLayoutId(getIconLayoutId())
                .setIconScaleType(getIconScaleType())
                .setMediaViewLayoutId(getMediaViewLayoutId())
                .setMediaImageScaleType(getMediaImageScaleType())
                .setAdChoicesLayoutId(getAdChoicesLayoutId())
                .setRatingBarId(getRatingBarId())
                .setRatingTextViewId(getRatingTextViewId())
                .setPriceId(getPriceId())
                .setStoreId(getStoreId())
                .build();
    }

	/**
	 * An ID left at 0 means the slot is absent. Both scale types start as FIT_CENTER, and every
	 * setter returns the builder so calls can be chained.
	 */
	public static class Builder {
		private int layoutId;
        private ViewGroup layout;
        private int titleId;
        private int subTitleId;
		private int bodyId;
        private int advertiserId;
        private int callToActionId;
        private int iconLayoutId;
        private ImageView.ScaleType iconScaleType = ImageView.ScaleType.FIT_CENTER;
		private int mediaViewLayoutId;
        private ImageView.ScaleType mediaImageScaleType = ImageView.ScaleType.FIT_CENTER;
		private int adChoicesLayoutId;
		private int ratingBarId;
		private int ratingTextViewId;
		private int priceId;
		private int storeId;

		public Builder setLayoutId(int layoutId) {
			this.layoutId = layoutId;
			return this;
		}

		/**
		 * Overwrites all slot IDs with the defaults, so custom IDs must be set after this call.
		 * For example, setTitleId(x) followed by this call loses x.
		 */
		public Builder setLayoutIdWithDefaultViewId(int layoutId) {
			this.layoutId = layoutId;
			applyDefaultIds();
			return this;
		}

        public Builder setLayout(ViewGroup layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Same as setLayoutIdWithDefaultViewId, for a ViewGroup the caller already has; it also
         * resets any slot IDs set earlier.
         */
        public Builder setLayoutWithDefaultViewId(ViewGroup layout) {
            this.layout = layout;
            applyDefaultIds();
            return this;
        }

        /**
         * These are the IDs the bundled layouts use, and a custom layout must use the same IDs to
         * work with the default-ID setters.
         */
        private void applyDefaultIds() {
            titleId = R.id.wesdk_native_title_text;
            subTitleId = R.id.wesdk_native_subtitle_text;
            bodyId = R.id.wesdk_native_body_text;
            advertiserId = R.id.wesdk_native_advertiser_text;
            callToActionId = R.id.wesdk_native_calltoaction_text;
            iconLayoutId = R.id.wesdk_native_icon_layout;
            mediaViewLayoutId = R.id.wesdk_native_mediaview_layout;
            adChoicesLayoutId = R.id.wesdk_native_adchoices_layout;
            ratingBarId = R.id.wesdk_native_ratingbar;
            ratingTextViewId = R.id.wesdk_native_rating_text;
            priceId = R.id.wesdk_native_price_text;
            storeId = R.id.wesdk_native_store_text;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setSubTitleId(int subTitleId) {
            this.subTitleId = subTitleId;
            return this;
        }

		public Builder setBodyId(int bodyId) {
			this.bodyId = bodyId;
			return this;
		}

        public Builder setAdvertiserId(int advertiserId) {
            this.advertiserId = advertiserId;
            return this;
        }

        public Builder setCallToActionId(int callToActionId) {
            this.callToActionId = callToActionId;
            return this;
        }

        public Builder setIconLayoutId(int iconLayoutId) {
            this.iconLayoutId = iconLayoutId;
            return this;
        }

        public Builder setIconScaleType(ImageView.ScaleType scaleType) {
            this.iconScaleType = scaleType;
            return this;
        }

        public Builder setMediaViewLayoutId(int mediaViewLayoutId) {
            this.mediaViewLayoutId = mediaViewLayoutId;
            return this;
        }

        public Builder setMediaImageScaleType(ImageView.ScaleType scaleType) {
            this.mediaImageScaleType = scaleType;
            return this;
        }

        public Builder setAdChoicesLayoutId(int adChoicesLayoutId) {
            this.adChoicesLayoutId = adChoicesLayoutId;
            return this;
        }

        public Builder setRatingBarId(int ratingBarId) {
            this.ratingBarId = ratingBarId;
            return this;
        }

        public Builder setRatingTextViewId(int ratingTextViewId) {
            this.ratingTextViewId = ratingTextViewId;
            return this;
        }

        public Builder setPriceId(int priceId) {
            this.priceId = priceId;
            return this;
        }

        public Builder setStoreId(int storeId) {
            this.storeId = storeId;
            return this;
        }

		/**
		 * The new layout keeps this builder rather than a snapshot, and it still needs inflate
		 * before use.
		 */
		public NativeAdLayout build() {
			return new NativeAdLayout(this);
		}
	}
}
