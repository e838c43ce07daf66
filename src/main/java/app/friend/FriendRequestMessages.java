/*
 * Supplies the friend-request texts, choosing Japanese or English strings through Strings.get
 * according to the device locale and appending the same download link to the description.
 * getInstance creates the object lazily in the instance field inherited from FriendRequestBase.
 * Its cast only holds if no other subclass has filled that field first.
 */
package app.friend;

import ralrarex.android.util.Strings;
import app.friend.base.FriendRequestBase;

import ralrarex.android.util.LocaleUtil;

public final class FriendRequestMessages extends FriendRequestBase {
	protected FriendRequestMessages() {
		super();
		// Level and cell sizes repeat the base constructor's values, so only the texts differ by
		// locale.
		this.level = 5;
		if (LocaleUtil.isJapanese()) {
			this.title = this.defaultTitle = Strings
					.get("フレンド申請 お住まい夢物語");
			this.message = Strings.get("お住まい夢物語for Androidで\nフレンド申請したよ!\n承認してね。");
			// The description keeps the <0> placeholder in the spot for the requester's ID.
			this.description = Strings
					.get("お住まい夢物語for Androidをインストールして\nフレンドで\nID：「<0>」\nを探してね。\n\nDLはこっちだよ\n")
					+ "http://gamepark.example/friend/?gm=16&dl=store";
		} else {
			this.title = this.defaultTitle = Strings
					.get("Friend Request (Dream House Days)");
			this.message = Strings
					.get("I'd like to be friends in Dream House Days for Android. Please approve my request!");
			this.description = Strings
					.get("Try Dream House Days for Android and search for the ID \"<0>\" to find me.<br><br>You can download the app here:<br>")
					+ "http://gamepark.example/friend/?gm=16&dl=store";
		}
		this.cellWidth = 40;
		this.cellHeight = 20;
		this.padding = 7;
	}

	public static FriendRequestMessages getInstance() {
		if (instance == null) {
			instance = new FriendRequestMessages();
		}
		return (FriendRequestMessages) instance;
	}
}
