package asia.sejong.comicpal.viewer.appinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import asia.sejong.Messages;
import asia.sejong.android.common.ui.viewer.layout.RelativeLayoutViewer;
import asia.sejong.android.common.ui.viewer.layout.builder.LinearLayoutParamBuilder;
import asia.sejong.android.common.ui.viewer.layout.builder.RelativeLayoutParamBuilder;
import asia.sejong.android.common.util.DpUtil;
import asia.sejong.comicpal.ComicpalApplication;
import asia.sejong.comicpal.R;

public class AppInfoViewer extends RelativeLayoutViewer {
	private TextView copyright;
	private TextView icons;
	private TextView teams;
	private ImageView mailButton;
	private ImageView twitterButton;
	private ImageView facebookButton;
	private ImageView logo;
	
	public AppInfoViewer(Context context) {
		super(context);
	}

	@Override
	public String getTitle() {
		return Messages.TAB_TITLE_APP_INFO;
	}

	@Override
	protected void createChildViews(Context context) {
		
		copyright = new TextView(context);
		copyright.setText(Messages.info_copyright);
		// The id must be set here because the credit line is positioned above this view by its id.
		copyright.setId(getApplication().getNextResId());
		copyright.setPadding(-1, DpUtil.getPixel(14, context), -1, -1);
		copyright.setLayoutParams(
				RelativeLayoutParamBuilder
					.newInstance()
					.alignParentBottom()
					.centerHoizontal()
					.matchWidth()
					.build());

		getParent().addView(copyright);
		
		icons = new TextView(context);
		icons.setText(Html.fromHtml("App icons by icon8(<a href=\"http://icon8s.com/license\">http://icon8s.com/license</a>)"));
		icons.setId(getApplication().getNextResId());
		icons.setLayoutParams(
				RelativeLayoutParamBuilder
					.newInstance()
					.above(copyright.getId())
					.centerHoizontal()
					.matchWidth()
					.build());
		// Without LinkMovementMethod, the link produced by Html.fromHtml would render but would
		// not respond to taps.
		icons.setMovementMethod(LinkMovementMethod.getInstance());

		getParent().addView(icons);
		
		teams = new TextView(context);
		teams.setText("Thanks To the Help of Alpha, Bravo, Charlie, Delta and Echo.");
		teams.setId(getApplication().getNextResId());
		teams.setLayoutParams(
				RelativeLayoutParamBuilder
					.newInstance()
					.above(icons.getId())
					.centerHoizontal()
					.matchWidth()
					.build());

		getParent().addView(teams);
		
		// Holds the three contact icons in a row. wrap() sizes the row to its children, and it is
		// centered horizontally above the thanks line.
		LinearLayout contact = new LinearLayout(context);
		contact.setId(getApplication().getNextResId());
		contact.setLayoutParams(
				RelativeLayoutParamBuilder
					.newInstance()
					.above(teams.getId())
					.centerHoizontal()
					.wrap()
					.build());
		contact.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Equal space above and below the row separates it from the thanks line and from the logo.
		int topBottomPadding = DpUtil.getPixel(15, context);
		contact.setPadding(-1, topBottomPadding, -1, topBottomPadding);
		
		getParent().addView(contact);
		
		// Each icon is a 70dp square with 10dp of padding on every side, which leaves a 50dp area
		// for the bitmap.
		int contactIconSize = DpUtil.getPixel(70, context);
		int contactIconPadding = DpUtil.getPixel(10, context);
		
		mailButton = new ImageView(context);
		mailButton.setPadding(contactIconPadding, contactIconPadding, contactIconPadding, contactIconPadding);
		mailButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(contactIconSize, contactIconSize).build());
		mailButton.setImageBitmap(getApplication().getIcon(ComicpalApplication.ICON_mail));
		// A tap hands the mailto URI to whichever app handles ACTION_VIEW for it.
		mailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:contact@viewer-app.example"));
				getContext().startActivity(intent);
			}
		});
		
		contact.addView(mailButton);
		
		twitterButton = new ImageView(context);
		twitterButton.setPadding(contactIconPadding, contactIconPadding, contactIconPadding, contactIconPadding);
		twitterButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(contactIconSize, contactIconSize).build());
		twitterButton.setImageBitmap(getApplication().getIcon(ComicpalApplication.ICON_twitter));
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/viewer-app"));
				getContext().startActivity(intent);
			}
		});
		
		contact.addView(twitterButton);
		
		facebookButton = new ImageView(context);
		facebookButton.setPadding(contactIconPadding, contactIconPadding, contactIconPadding, contactIconPadding);
		facebookButton.setLayoutParams(LinearLayoutParamBuilder.newInstance().size(contactIconSize, contactIconSize).build());
		facebookButton.setImageBitmap(getApplication().getIcon(ComicpalApplication.ICON_facebook));
		facebookButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pages.example/viewer-app/000000000000000"));
				getContext().startActivity(intent);
			}
		});
		
		contact.addView(facebookButton);
		
		logo = new ImageView(context);
		logo.setId(getApplication().getNextResId());
		logo.setImageResource(R.drawable.ic_launcher);
		// Alpha 200 out of 255 draws the logo slightly translucent.
		logo.setAlpha(200);
		logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		int logoPadding = DpUtil.getPixel(8, context);
		logo.setPadding(logoPadding, logoPadding, logoPadding, logoPadding);
		// Using both above(contact) and alignParentTop with matchBoth stretches the logo over the
		// space between the top edge and the contact row. FIT_CENTER keeps the image's aspect
		// ratio within that space.
		logo.setLayoutParams(
				RelativeLayoutParamBuilder
					.newInstance()
					.above(contact.getId())
					.alignParentTop()
					.centerHoizontal()
					.matchBoth()
					.build());
		
		getParent().addView(logo);
	}
}
