package co.galrilor.commonlib.circleimage;

public final class R {
	
	
	
	public static final class attr {
		
		public static final int civ_BorderColor=0x7f010001;
		public static final int civ_BorderOverlay=0x7f010003;
		public static final int civ_BorderWidth=0x7f010000;
		public static final int civ_FillColor=0x7f010002;
	}

	public static final class styleable {
		/**
		 * Attributes that can be used with a CircleImageView.
		 *
		 * @see #CircleImageView_civ_BorderColor
		 * @see #CircleImageView_civ_BorderOverlay
		 * @see #CircleImageView_civ_BorderWidth
		 * @see #CircleImageView_civ_FillColor
		 */
		public static final int[] CircleImageView={
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
		/**
		  * <p>This symbol is the offset where the {@link R.attr#civ_BorderColor}
		  * attribute's value can be found in the {@link #CircleImageView} array.
		  *
		  * @see #CircleImageView
		  */
		public static final int CircleImageView_civ_BorderColor=1;
		/**
		  * <p>This symbol is the offset where the {@link R.attr#civ_BorderOverlay}
		  * attribute's value can be found in the {@link #CircleImageView} array.
		  *
		  * @see #CircleImageView
		  */
		public static final int CircleImageView_civ_BorderOverlay=3;
		/**
		  * <p>This symbol is the offset where the {@link R.attr#civ_BorderWidth}
		  * attribute's value can be found in the {@link #CircleImageView} array.
		  *
		  * @see #CircleImageView
		  */
		public static final int CircleImageView_civ_BorderWidth=0;
		/**
		  * <p>This symbol is the offset where the {@link R.attr#civ_FillColor}
		  * attribute's value can be found in the {@link #CircleImageView} array.
		  *
		  * @see #CircleImageView
		  */
		public static final int CircleImageView_civ_FillColor=2;
	}
}
