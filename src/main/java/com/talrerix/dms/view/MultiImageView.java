/*
 * Lays out a list of image URLs as one large image or as a grid of square thumbnails, loaded with
 * Glide. The usable width is kept in the static MAX_WIDTH, shared by every instance. Until a
 * measure pass fills it in, setList adds only an empty placeholder view, and the first onMeasure
 * that gets a width re-runs setList. The grid shape follows the count: four images form a 2×2
 * grid, and other counts fill rows of three. Each URL's first two query values are read as width
 * and height to choose the thumbnail query sent to the server.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class MultiImageView extends LinearLayout {
	/**
	 * Static, and set only while it is 0. Once one instance has measured, later instances size
	 * themselves from it in setList without waiting for their own measure pass.
	 */
	public static int MAX_WIDTH = 0;

	// 照片的Url列表
	private List<String> imagesList;

	// 长度 单位为Pisial
	private int pxOneMaxWandH;  // 单张图最大允许宽高
	private int pxMoreWandH = 0; // 多张图的宽高
	private int pxImagePadding = ViewUtils.dip2px(3.0F); // 图片间的间距

	/**
	 * Changed by initView (2 for four images, 3 otherwise) and read by createImageView to find the
	 * first cell of each row.
	 */
	private int MAX_PER_ROW_COUNT = 3; // 每行显示最大数
	private LayoutParams onePicPara;
	private LayoutParams morePara, moreParaColumnFirst;
	private LayoutParams rowPara;

	private OnItemClickListener mOnItemClickListener;

	public MultiImageView(Context context) {
		super(context);
	}

	public MultiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 根据imageList的大小设置View的显示
	 */
	public void setList(List<String> lists) throws IllegalArgumentException {
		if (lists == null) {
			throw new IllegalArgumentException("imageList is null...");
		}
		imagesList = lists;

		//动態設置寬高
		if(MAX_WIDTH > 0){
			// Three thumbnails and two gaps fill the width. With MAX_WIDTH 900 and a 9 px gap,
			// each thumbnail is (900 − 18) / 3 = 294 px. A single image may be up to 900 * 2 / 3 =
			// 600 px wide.
			pxMoreWandH = (MAX_WIDTH - pxImagePadding * 2)  / 3;
			pxOneMaxWandH = MAX_WIDTH * 2 / 3;
			initImageLayoutParams();
		}

		// Rebuilds every child view, so calling setList again replaces the previous images.
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 用于获取多图URL时，直接初始化多图，无需再获取的URL进行多一次初始化
		if(MAX_WIDTH == 0){
			// An UNSPECIFIED spec yields a width of 0, which leaves MAX_WIDTH at 0 so that a later
			// measure pass tries again.
			int width = measureWidth(widthMeasureSpec);
			if (width > 0) {
				MAX_WIDTH = width - getPaddingLeft() - getPaddingRight();
				if (imagesList != null && imagesList.size() > 0) {
					// Rebuilding before super.onMeasure means the new children are measured in
					// this same pass.
					setList(imagesList);
				}
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private int measureWidth(int widthMeasureSpec) {
		int result = 0;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		int parentWidth;

		switch (widthMode) {
			case MeasureSpec.EXACTLY:
				result = widthSize;
				break;

			case MeasureSpec.AT_MOST:
				parentWidth = widthSize;
				result = parentWidth;
				break;
		}

		return result;
	}

	/**
	 * 初始化View的LayoutParams
	 */
	private void initImageLayoutParams() {
		// The single image has a fixed width and a WRAP_CONTENT height, and its height is capped
		// separately with setMaxHeight.
		onePicPara = new LayoutParams(pxOneMaxWandH, LayoutParams.WRAP_CONTENT);

		moreParaColumnFirst = new LayoutParams(pxMoreWandH, pxMoreWandH);
		morePara = new LayoutParams(pxMoreWandH, pxMoreWandH);
		// Only cells after the first in a row get a left margin, so a row of three spans exactly
		// MAX_WIDTH.
		morePara.setMargins(pxImagePadding, 0, 0, 0);
		rowPara = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		if (MAX_WIDTH == 0) {
			addView(new View(getContext()));
			return;
		}
		if (imagesList == null || imagesList.size() == 0) {
			return;
		}

		if (imagesList.size() == 1) {
			addView(createImageView(0, false));
		} else {
			int imageNum = imagesList.size();
			//4张图时，2X2排列
			if (imageNum == 4) {
				MAX_PER_ROW_COUNT = 2;
			} else {
				MAX_PER_ROW_COUNT = 3;
			}

			//多张图计算行数
			int allRowCount = imageNum / MAX_PER_ROW_COUNT + (imageNum % MAX_PER_ROW_COUNT > 0 ? 1 : 0);

			//根据行显示，逐行加载图片显示
			for (int rowCursor = 0; rowCursor < allRowCount; rowCursor++) {
				LinearLayout rowLayout = new LinearLayout(getContext());
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				rowLayout.setLayoutParams(rowPara);
				if (rowCursor != 0) {
					// Rows after the first get a top gap equal to the gap between columns.
					rowLayout.setPadding(0, pxImagePadding, 0, 0);
				}

				//每行显示数量
				int columnCount = MAX_PER_ROW_COUNT;
				if (rowCursor == (allRowCount - 1)) {
					//显示最后一行，计算-取余
					columnCount = imageNum % MAX_PER_ROW_COUNT == 0 ? MAX_PER_ROW_COUNT : imageNum % MAX_PER_ROW_COUNT;
				} else {
					//显示非最后一行
					columnCount = MAX_PER_ROW_COUNT;
				}

				//添加每行
				addView(rowLayout);
				//对每行图片进行显示
				int rowOffset = rowCursor * MAX_PER_ROW_COUNT;
				for (int columnCursor = 0; columnCursor < columnCount; columnCursor++) {
					int position = columnCursor + rowOffset;
					rowLayout.addView(createImageView(position, true));
				}
			}
		}
	}

	private ImageView createImageView(final int position, final boolean isMultiImage) {
		String url = "";

		// A null or empty entry becomes the empty string, which then produces a bare thumbnail
		// query with no path.
		if (!TextUtils.isEmpty(imagesList.get(position))) {
			url = imagesList.get(position);
		}

		ImageView imageView = new ImageView(getContext());
		if (isMultiImage) {
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// position counts across the whole list, so position % per-row picks out the first
			// cell of each row.
			imageView.setLayoutParams((position % MAX_PER_ROW_COUNT == 0) ? moreParaColumnFirst : morePara);
		} else {
			imageView.setAdjustViewBounds(true);//调整view的宽高与图片的宽高比例一致
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setMaxHeight(pxOneMaxWandH);
			imageView.setLayoutParams(onePicPara);
		}
		// The id is the hash of the URL, so equal URLs share one id.
		imageView.setId(url.hashCode());

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		// 从URL参数中取出图片宽高，按比例选择缩略图参数
		String string = null;
		// A URL may carry a query whose first two parameters are width then height, e.g.
		// "…?w=600&h=1600". Only the part before "?" is kept, with a thumbnail query appended.
		String[] split = url.split("\\?");
		double width = 1;
		double height = 1;
		if (split.length > 1) {
			String[] split1 = split[1].split("&");
			if (split1.length > 1) {
				String[] split1w = split1[0].split("=");
				String[] split1h = split1[1].split("=");
				if (split1w.length > 1 && split1h.length > 1) {
					// A value that is not a number makes Double.valueOf throw
					// NumberFormatException. URLs without two such parameters keep the 1:1
					// default.
					width = Double.valueOf(split1w[1]);
					height = Double.valueOf(split1h[1]) ;
				}
			}
		}
		if(imagesList.size()>1){
			// Only grids look at the ratio. For example, w=600 and h=1600 give 0.375 < 0.4, which
			// selects the first query, while h=0 gives Infinity and selects the second. A single
			// image uses the 500 query.
			if(width/height<0.4){
				string = split[0] + "?imageView2/5/w/314/h/314";
		}else {
				string = split[0] + "?imageView2/0/w/314/h/314";
			}
		}else {
			string = split[0]+"?imageView2/0/w/500/h/500";
		}
		Glide.with(getContext()).load(string).placeholder(R.mipmap.pictures_placeholder).crossFade().into(imageView);
		return imageView;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
