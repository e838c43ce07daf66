/*
 * Holds the shared state of a friend request: texts, cell layout, request lists, loading and pause
 * flags, a timer and a sprite sheet record. The constructor fills in the Japanese texts and
 * default sizes, so a subclass only overrides what differs. Subclasses keep their single object in
 * the static instance field.
 */
package app.friend.base;

import ralrarex.android.util.Strings;

import java.util.Vector;

import ralrarex.android.util.DataRecord;
import ralrarex.android.util.Ticker;

public abstract class FriendRequestBase {
	
	public static final DataRecord[] emptyEntries;
	public static final int[] zeroes;
	public static final long[] emptyLongs;
	public static final String[] emptyStrings;
	public static final byte[][] emptyBytes;
			
	public int level;
	public String title;
	public String message;
	public String defaultTitle;
	public String description;
	public int cellWidth;
	public int cellHeight;
	public int padding;
	public Vector pendingList;
	public Vector sentList;
	public Vector resultList;
	public boolean loaded;
	public boolean paused;
	protected static FriendRequestBase instance;
	public DataRecord spriteSheet;
	public Ticker timer;
	private Vector cache;
	private long lastTime;

	static {
		// Arrays for the placeholder sprite sheet: zeroes has six entries, emptyStrings holds one
		// empty string, and emptyBytes holds two empty byte arrays.
		emptyEntries = new DataRecord[0];
		zeroes = new int[6];
		emptyLongs = new long[0];
		emptyStrings = new String[]{""};
		emptyBytes = new byte[2][0];
	}
	
	protected FriendRequestBase() {
		this.level = 5;
		this.title = Strings.get("フレンド申請 お住まい夢物語");
		this.message = Strings.get("お住まい夢物語for Androidで\nフレンド申請したよ!\n承認してね。");
		this.defaultTitle = Strings.get("フレンド申請 お住まい夢物語");
		this.description = Strings
				.get("お住まい夢物語for Androidをインストールして\nフレンドで\nID：「<0>」\nを探してね。\n\nDLはこっちだよ\n")
				+ "http://gamepark.example/friend/?gm=16&dl=store";
		this.cellWidth = 40;
		this.cellHeight = 20;
		this.padding = 7;
		this.pendingList = new Vector();
		this.sentList = new Vector();
		this.resultList = new Vector();

		this.loaded = false;
		this.paused = false;

		this.timer = new Ticker(-1);

		this.cache = new Vector();
		// lastTime starts at -1, matching the -1 passed to the Ticker.
		this.lastTime = -1L;
		
		// Every instance's placeholder sprite sheet is built from the same static arrays.
		this.spriteSheet = new DataRecord(emptyEntries, zeroes, emptyLongs, emptyStrings,
                emptyBytes);
	}
}
