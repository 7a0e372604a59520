/*
 * Builds a read-only screen that shows a fixed user service agreement. onCreate keeps the screen
 * on, inflates the layout, sets the title and makes the back button close the screen. It then
 * fills two text views from the layout and appends a chain of text views built in code to one
 * RelativeLayout. Each new view is pinned BELOW the one before it by resource id, so the order of
 * creation, the ids and the anchors must stay in step. The chain ends with a blank spacer, a
 * right-aligned signature line and another blank spacer.
 */
package com.ixleto.mirror;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

/**
 * Keeps no state beyond the two view references, and does all of its work in onCreate, so the
 * content is rebuilt each time the activity is created.
 */
public class UserClauseActivity extends AppCompatActivity {
	/**
	 * Set in onCreate once the layout is inflated; holds the screen title text.
	 */
	private TextView titleView;
	/**
	 * Set in onCreate; its click listener is the only way this code closes the screen.
	 */
	private ImageView backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same constant is passed as both value and mask, so only the keep-screen-on bit
		// changes and the other window flags stay as they were.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must run before any findViewById call below; until the layout is inflated those lookups
		// find no views.
		setContentView(R.layout.activity_user_clause);
		titleView = findViewById(R.id.title);
		titleView.setText("用户服务协议");
		backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() pops this activity and returns to whatever screen started it; no result
				// is set.
				UserClauseActivity.this.finish();
			}
		});

		// Reassigned with a fresh LayoutParams for each view; sharing one instance would give
		// every view the same BELOW rule, so all of them would end up at the last anchor.
		LayoutParams p;
		// The container for every view added below; privacy_content_tv3 must be a direct child of
		// it, or the first BELOW rule has no sibling to anchor to.
		RelativeLayout layout = findViewById(R.id.user_clause_content_rl);
		TextView tView = findViewById(R.id.user_clause_content_tv1);

		// tView is reused as a scratch reference, first for this heading view from the layout.
		tView.setText("用户服务协议");

		// The intro paragraph view comes from the layout rather than being created, and it is the
		// anchor for the whole chain built in code.
		tView = findViewById(
				R.id.privacy_content_tv3);

		tView.setText("您在使用星海集团（以下简称“星海网”）提供的产品或服务前，请您仔细阅读《用户服务协议》（以下简称“本协议”），如您对本协议的内容有任何疑问请及时咨询星海网（您可以通过support@service.example联系我们）。当您按照页面提示阅读并同意本协议后，即表示您已充分阅读、理解并接受本协议的全部内容，您接受并将遵守本协议约定。若您不同意本协议，请您立即停止使用星海网提供的全部服务。\n");

		// Each created view gets a fixed resource id before it is added, because the next view's
		// BELOW rule names that id; a view without its id would leave the next one unanchored.
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv4);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so this 10-pixel gap shrinks on denser screens, while the
		// 15 dip text size below scales with density and not with the user's font-size setting.
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv3);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText("1 服务说明");
		// Bold marks the numbered section headings; the body views in between keep the default
		// typeface, so the chain alternates heading, body, heading, body.
		tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv5);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		// Anchors to the heading just above, for example tv5 under tv4, and tv6 under tv5 in turn.
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv4);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// Body paragraphs end in a newline, which adds an empty line of space under each body on
		// top of the 10-pixel margin.
		tView.setText(
				"星海网旗下系列产品皆为您提供生活工具服务及多元化的产品体验，同时亦和第三方合作提供更丰富的服务。星海网会根据自身业务发展不时的调整服务内容或产品结构以便为您提供更优质的体验。\n");
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv6);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv5);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText("2 用户权利及义务");
		tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv7);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv6);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// Several numbered clauses share one view, joined with + and separated by newlines, so
		// they wrap and scroll as one block.
		tView.setText(
				"2.1 星海网帐号的所有权归星海网所有，用户完成申请注册手续后，获得星海网帐号的使用权，该使用权仅属于初始申请注册人，禁止赠与、租用、转让或售卖。星海网因经营需要，有权回收用户的星海网帐号。\n" +
						"2.2 用户有权更改、删除在星海网上的个人资料、注册信息及传送内容等，但需注意，删除有关信息的同时也会删除任何您储存在系统中的信息。用户需承担该风险。\n" +
						"2.3 用户有责任妥善保管注册帐号信息及帐号密码的安全，用户需要对注册帐号以及密码下的行为承担法律责任。用户同意在任何情况下不使用其他成员的帐号或密码。在您怀疑他人在使用您的帐号或密码时，您同意立即通知星海网。\n" +
						"2.4 用户应遵守本协议的各项条款，正确适当地使用本服务，如因用户违反本协议中的任何条款，星海网有权依据协议终止对违约用户星海网帐号提供服务。同时，星海网保留在任何时候收回星海网帐号、用户名的权利。\n");
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv8);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv7);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText("3 隐私声明");
		tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv9);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv8);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// The longest block; its subheadings and list items are plain lines inside one view, so
		// they keep the normal weight and are not bold like the section headings.
		tView.setText(
				"3.1 我们收集您的信息\n当我们需要能识别您身份的信息（个人信息）或者可以与您联系的信息时，我们会征求您的同意。通常，在您使用星海网在线服务是，我们会请求您提供这些信息。这些信息通常包括：\n" +
						"(1)您的大致位置；\n" +
						"(2)其它根据您使用星海网的需要调取的其他信息，包括但不限于您的设备以及您设备中其它应用软件中记载的信息等。\n" +
						"3.2 我们使用您的信息\n" +
						"星海网会在法律要求或符合星海网相关服务条款、软件使用许可协议约定的情况下使用您的个人信息，我们可能将在向您提供服务的过程之中所收集的信息用作下列用途：\n" +
						"(1)向您提供服务；\n" +
						"(2)在我们提供服务时，用于身份验证、客户服务、安全防范、诈骗监测、存档和备份用途，确保我们向您提供的产品和服务的安全性；帮助我们设计新服务，改善我们现有服务；\n" +
						"(3)使我们更加了解您如何接入和使用我们的服务，从而针对性地回应您的个性化需求，例如语言设定、位置设定、个性化的帮助服务和指示，或对您和其他用户作出其他方面的回应；\n" +
						"(4)向您提供与您更加相关的广告以替代普遍投放的广告；\n" +
						"(5)评估我们服务中的广告和其他促销及推广活动的效果，并加以改善；\n" +
						"(6)软件认证或管理软件升级；\n" +
						"(7)让您参与有关我们产品和服务的调查。\n" +
						"为了让您有更好的体验、改善我们的服务或您同意的其他用途，在符合相关法律法规的前提下，我们可能将通过某一项服务所收集的信息，以汇集信息或者个性化的方式，用于我们的其他服务。例如，在您使用我们的一项服务时所收集的信息，可能在另一服务中用于向您提供特定内容，或向您展示与您相关的、非普遍推送的信息。如果我们在相关服务中提供了相应选项，您也可以授权我们将该服务所提供和储存的信息用于我们的其他服务。\n" +
						"3.3 我们保护您的信息\n" +
						"我们严格保护您的个人信息安全。我们使用各种安全技术或程序来保护您的个人信息不被未经授权的访问、使用和泄露。星海网将按照法律法规及相关政策的要求保护您的信息，并按照法律法规关于保密的要求处理相关的信息。\n" +
						"3.4 未成年人隐私保护\n" +
						"星海网重视对未成年人个人隐私信息的保护。任何18岁以下的未成年人注册账号或使用本服务应事先取得家长或其法定监护人（以下简称“监护人”）的书面同意。除根据法律法规的规定及有权机关的指示披露外，我公司不会使用向任何第三方透露未成年人的个人隐私信息。\n" +
						"3.5 如果您对我们的隐私保护有任何质疑或者您认为您的隐私涉嫌被故意泄露，您随时可以通过support@service.example联系我们，我们将根据您的情况及时为您处理。\n");
		layout.addView(tView);
		tView = new TextView(this);
		// Ids from this point use the tv_NN naming, and the BELOW rule on the next line still has
		// to name the previous view's id exactly, tv9 here.
		tView.setId(R.id.privacy_content_tv_10);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv9);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText("4 免责声明");
		tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv_11);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		// Links the body under the heading that has the underscore id, tv_10, which is a different
		// resource from any tv10-style name.
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_10);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText(
				"4.1 用户违反本协议或相关服务条款的规定，导致或产生的任何第三方主张的任何索赔、要求或损失，星海网及合作单位不承担责任。\n" +
						"4.2 用户因第三方如电信部门的通讯线路故障、技术问题等及其他各种不可抗力因素而遭受的一切损失，星海网及合作单位不承担责任。\n" +
						"4.3 本服务同大多数互联网服务一样，受包括但不限于用户原因、网络服务质量、社会环境因素等的差异影响，可能受到各种安全问题的侵扰，如用户下载安装的其它软件或访问的其他网站中含有病毒，威胁到用户计算机信息和数据的安全，继而影响本服务的正常使用等等。用户应加强信息安全保护意识，以免遭受损失和骚扰。\n" +
						"4.4 用户须明白，使用本服务因涉及Internet服务，可能会受到各个环节不稳定因素的影响。因此，本服务存在因不可抗力、计算机病毒或者黑客攻击、系统不稳定、用户所在位置、用户关机以及其他任何技术、互联网络、通讯线路原因等造成的服务不能满足用户要求的风险。用户须承担以上风险，星海网不作担保。\n" +
						"4.5 用户须明白，在使用本服务过程中存在有来自任何他人的包括威胁性的、诽谤性的、令人反感的非法内容行为、对他人权利的侵犯的匿名或冒名的信息的风险，用户须承担以上风险，星海网和合作公司对本服务不作任何类型的担保，不论是明确的或隐含的，包括所有有关信息真实性、适当性、适于某一特定用途、所有权和非侵权性的默示担保和条件，对因此导致任何因用户不正当或非法使用服务产生的直接、间接、偶然、特殊及后续的损害，不承担任何责任。\n" +
						"4.6 星海网定义的信息内容包括：文字、软件、声音、相片、录像、图表；在广告中全部内容；星海网为用户提供的商业信息，所有这些内容受版权、 商标权、和其它知识产权和所有权法律的保护。所以，用户只能在星海网和广告商授权下才能使用这些内容，而不能擅自复制、修改、编纂这些内容、或创造与内容有关的衍生产品。\n" +
						"4.7 在任何情况下，星海网均不对任何间接性、后果性、惩罚性、偶然性、特殊性或刑罚性的损害，包括因用户使用星海网服务而遭受的利润损失，承担责任（即使星海网已被告知该等损失的可能性亦然）。尽管本协议中可能含有相悖的规定，星海网对您承担的全部责任，无论因何原因或何种行为方式，始终不超过您在成员期内因使用星海网服务而支付给星海网的费用(如有)。\n" +
						"4.8 就下列相关事宜的发生，星海网不承担任何法律责任：\n" +
						"(1) 星海网根据法律规定或相关政府的要求提供您的个人信息；\n" +
						"(2) 由于您将用户密码告知他人或与他人共享注册帐户，由此导致的任何个人信息的泄漏，或其他非因星海网原因导致的个人信息的泄漏；\n" +
						"(3) 任何第三方根据星海网各服务条款及声明中所列明的情况使用您的个人信息，由此所产生的纠纷；\n" +
						"(4) 任何由于黑客攻击、电脑病毒侵入或政府管制而造成的暂时性网站关闭；\n" +
						"(5) 因不可抗力导致的任何后果；\n" +
						"(6) 星海网在各服务条款及声明中列明的使用方式或免责情形。\n");
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv_12);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_11);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		tView.setText("5 知识产权保护");
		tView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		layout.addView(tView);
		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv_13);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_12);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// Unlike the earlier bodies, this text has no trailing newline; the blank spacer view
		// added next supplies the gap before the signature.
		tView.setText(
				"5.1 知识产权声明\n(1) 本“软件”是由星海网开发。“软件”的一切版权、商标权、专利权、商业秘密等知识产权，以及与“软件”相关的所有信息内容，包括但不限于：文字表述及其组合、图标、图饰、图表、色彩、界面设计、版面框架、有关数据、印刷材料、或电子文档等均受中华人民共和国著作权法、商标法、专利法、反不正当竞争法和相应的国际条约以及其他知识产权法律法规的保护，除涉及第三方授权的软件或技术外，星海网享有上述知识产权；\n" +
						"(2) 未经星海网书面同意，用户不得为任何营利性或非营利性的目的自行实施、利用、转让或许可任何三方实施、利用、转让上述知识产权，星海网保留追究上述未经许可行为的权利。\n" +
						"5.2 “软件”授权范围\n" +
						"(1)用户可以为非商业目的在单一台终端设备上安装、使用、显示、运行本“软件”。用户不得为商业运营目的安装、使用、运行本“软件”，不可以对该软件或者该软件运行过程中释放到任何计算机终端内存中的数据及该软件运行过程中客户端与服务器端的交互数据进行复制、更改、修改、挂接运行或创作任何衍生作品，形式包括但不限于使用插件、外挂或非经授权的第三方工具/服务接入本“软件”和相关系统；\n" +
						"(2) 用户不得未经星海网许可，将本“软件”安装在未经星海网明示许可的其他终端设备上。包括但不限于机顶盒、手持设备、电话、无线上网机、游戏机、电视机、DVD机等；\n" +
						"(3) 保留权利：未明示授权的其他一切权利仍归星海网所有，用户使用其他权利时须另外取得星海网的书面同意。");
		layout.addView(tView);

		tView = new TextView(this);
		// The id jumps to tv_49, but the chain is unbroken because the anchor on the next lines is
		// still the last body view, tv_13.
		tView.setId(R.id.privacy_content_tv_49);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_13);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// A single space gives the view one line of height, so it works as vertical padding
		// between the last clause and the signature.
		tView.setText(" ");
		layout.addView(tView);

		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv_50);
		// Full width is needed for the right gravity below to move the text; with WRAP_CONTENT the
		// view would be only as wide as its text and would stay at the left edge.
		p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_49);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// The signature line under the agreement, placed two views below the last clause.
		tView.setText("星海集团");
		// Gravity.RIGHT aligns the text inside the full-width view, pushing the signature to the
		// right edge.
		tView.setGravity(Gravity.RIGHT);
		layout.addView(tView);

		tView = new TextView(this);
		tView.setId(R.id.privacy_content_tv_51);
		p = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 10, 0, 0);
		// Anchors to the signature so that this last spacer sits at the very bottom of the chain.
		p.addRule(RelativeLayout.BELOW, R.id.privacy_content_tv_50);
		tView.setLayoutParams(p);
		tView.setTextColor(getResources().getColor(R.color.black));
		tView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		// Another one-space line that leaves blank room at the end of the content below the
		// signature.
		tView.setText(" ");
		layout.addView(tView);
	}

}
