/*
 * Counts named events, keeps a user id and flags in the app's "server" preferences, and reports
 * them to a game server. checkCheat, called once a frame, starts a background thread that runs
 * runSync once a minute. runSync syncs the clock until that succeeds, then calls sendCounters.
 * sendCounters sends the general and the user counter lists, calls the subclass's sendUpdate after
 * each accepted list, works through the retry queue and saves the state. Every request URL passes
 * through buildSignedUrl, which adds the default parameters and scrambles the query string into
 * _1/_2. syncClock sets the shared online and ready fields.
 */
package ralrarex.android.sync;

import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;
import java.util.Vector;

import ralrarex.android.assets.NetworkClient;
import ralrarex.android.ui.IApplication;
import ralrarex.android.util.ByteEncoder;
import ralrarex.android.util.ByteScrambler;
import ralrarex.android.util.ClockTime;
import ralrarex.android.util.Base64;
import ralrarex.android.util.EncodedString;
import ralrarex.android.util.Flags;
import ralrarex.android.util.LocaleUtil;
import ralrarex.android.util.PlayTime;
import ralrarex.android.util.Strings;
import ralrarex.game.config.GameConfig;

public abstract class ServerClient
{
	protected int version;
	/**
	 * Shared instance returned by getInstance; fetchGifts uses it directly.
	 */
	protected static ServerClient instance;
	public boolean enabled = true;
	/**
	 * Pending save request: 0 none, 1 for sendUpdate, 2 for fetchUpdate; raiseLevel only raises
	 * it, and checkCheat reads it and resets it to 0.
	 */
	public int requestLevel;
	protected EncodedString serverUrl;
	protected EncodedString userId = new EncodedString("");
	protected EncodedString secret = new EncodedString("");
	/**
	 * Counts not yet reported; saveState stores them under "counters" and "user_counters", so they
	 * survive a restart.
	 */
	protected Vector<Counter> pendingCounters, pendingUserCounters;
	/**
	 * Zero until checkCheat first sees a cheat time; once nonzero it keeps the cheat count from
	 * being added again by this instance.
	 */
	protected long cheatCheckedAt;
	/**
	 * online is set by syncClock after a time reply, and ready also needs a user id; clearing
	 * running ends runSync and lets checkCheat start a new thread.
	 */
	protected volatile boolean running, online, ready;
	/**
	 * runSync exits when this no longer names its own thread, so a newer thread replaces an older
	 * one.
	 */
	private volatile Thread syncThread;
	protected int lastCode = -1;
	protected Flags flags = new Flags();
	/**
	 * A named count; toString gives "jump+3" for 3 and "jump-2" for -2, the format loadCounters
	 * parses back.
	 */
	protected static final class Counter
	{
		public String name;
		public long value;

		public Counter()
		{
		}

		public Counter(String name)
		{
			this.name = name;
			this.value = 0;
		}

		@Override
		public final String toString()
		{
			return name + (value >= 0 ? "+" : "") + value;
		}
	}
	protected static final class RetryRequest
	{
		public EncodedString url;
		public byte[] body;
		public int attempts;
		public int maxAttempts;
		/**
		 * A value of -1 in maxAttempts or maxAgeDays turns that limit off in retryPending.
		 */
		public int maxAgeDays;
		/**
		 * ClockTime milliseconds at queuing; retryPending compares the age in whole days.
		 */
		public long queuedAt;
	}
	protected Vector<RetryRequest> retryQueue = new Vector<>();

	/**
	 * Takes the server address from GameConfig's settings and restores the user id, the flags and
	 * the counters kept in the app's storage; the first start makes a random user id.
	 */
	protected ServerClient()
	{
		if (GameConfig.serverUrl == null)
			GameConfig.initUrls();
		serverUrl = new EncodedString(GameConfig.serverUrl);
		version = 117;
		SharedPreferences p = prefs();
		// A stored id wins; the random UUID, 32 hex characters once its dashes are removed, is
		// used only on first start, and saveState below stores it at once.
		userId = new EncodedString(p.getString("userid", UUID.randomUUID().toString().replace("-", "")));
		flags = new Flags(p.getInt("flags", 0));
		pendingCounters = loadCounters(p.getString("counters", ""));
		pendingUserCounters = loadCounters(p.getString("user_counters", ""));
		saveState();
	}

	private static SharedPreferences prefs()
	{
		return IApplication.getInstance().getSharedPreferences("server", 0);
	}

	/** Reads a list saved by joinCounters: "name+N" entries joined by commas. */
	private static Vector<Counter> loadCounters(String text)
	{
		Vector<Counter> list = new Vector<>();
		for (String e : text.length() == 0 ? new String[0] : text.split(","))
		{
			// The name ends at the last sign character, so "jump+3" gives "jump" and "+3", and
			// Long.parseLong accepts the leading sign.
			Counter c = new Counter(e.substring(0, Math.max(e.lastIndexOf('+'), e.lastIndexOf('-'))));
			c.value = Long.parseLong(e.substring(c.name.length()));
			list.addElement(c);
		}
		return list;
	}

	private static String joinCounters(Vector<Counter> list)
	{
		String text = "";
		for (int n = 0; n < list.size(); n++)
			text = text + (n > 0 ? "," : "") + list.elementAt(n);
		return text;
	}

	/** Keeps the user id, the flags and both counter lists in the app's storage. */
	protected final void saveState()
	{
		// apply writes to disk in the background, while the preferences show the new values at
		// once.
		prefs().edit().putString("userid", EncodedString.decode(userId)).putInt("flags", flags.getValue())
			.putString("counters", joinCounters(pendingCounters))
			.putString("user_counters", joinCounters(pendingUserCounters)).apply();
	}

	private static String buildQueryParam(String key, String value)
	{
		// A null or empty value adds nothing, so the parameter is left out.
		if (value == null || value.length() == 0)
			return "";
		value = Strings.replace(value, "\b", "");
		try
		{ value = java.net.URLEncoder.encode(value, "UTF-8"); }
		catch (java.io.UnsupportedEncodingException ex)
		{ value = java.net.URLEncoder.encode(value); }
		// The key is normalised, so "pw" and "&pw=" both give "&pw="; for example ("pw", "a b")
		// returns "&pw=a+b".
		if (!key.startsWith("&"))
			key = "&" + key;
		if (!key.endsWith("="))
			key = key + "=";
		return key + value;
	}

	public static ServerClient getInstance()
	{
		return instance;
	}

	private void incrementCounter(int id, String name, boolean syncImmediately)
	{
		// id 0 selects the general list and any other id the user list.
		Vector<Counter> counters = (id == 0 ? pendingCounters : pendingUserCounters);
		Counter counter = null;
		// Stops at the first counter with that name, so each name appears at most once in a list.
		for (int n = 0; n < counters.size() && counter == null; n++)
		{
			Counter c = counters.elementAt(n);
			counter = (name.equals(c.name) ? c : counter);
		}
		if (counter == null)
		{
			counter = new Counter(name);
			counters.addElement(counter);
		}
		counter.value++;
		// Saved before any network call, so the count survives a failed send.
		saveState();
		// This triggers sendUpdate, not sendCounters; errors are swallowed and the count stays
		// pending until the next sendCounters.
		if (syncImmediately)
		{
			try
			{ sendUpdate(); }
			catch (Exception ex)
			{}
		}
	}

	public static String[] fetchGifts(String promoCode)
		throws java.io.UnsupportedEncodingException
	{
		ServerClient client = ServerClient.getInstance();
		// A code "abc" gives "gift.php&pw=abc"; buildSignedUrl splits at the first '&' when there
		// is no '?'.
		String url = "gift.php" + buildQueryParam("pw", promoCode);
		if (!client.online)
			client.syncClock();
		byte[][] responses = NetworkClient.requestParts(client.buildSignedUrl(url, null), null, true);
		// goAsync is false, so the gift URL is not queued; the call only flushes the counters and
		// the retry queue.
		client.sendCounters(url, null, false);
		byte[] data = responses == null || responses.length == 0 ? null : responses[0];
		String text = new String(data, "UTF-8");
		// An empty reply means no gifts; otherwise the reply is split into lines.
		return text.length() == 0 ? new String[0] : Strings.split(text, "\n", true, true);
	}

	private String urlFor(String url)
	{
		return buildSignedUrl(url, null);
	}

	private boolean syncClock()
	{
		byte[] response = NetworkClient.request(buildSignedUrl("time.php", null), null, true);
		// The reply is parsed as a decimal long; a network or parse failure throws before online
		// is set, so runSync tries again a minute later.
		ClockTime.sync(Long.parseLong(new String(response)));
		online = true;
		ready = hasUserId();
		return true;
	}

	public abstract void sendUpdate()
		throws IOException;

	public abstract void fetchUpdate()
		throws IOException;

	private void retryPending()
	{
		if (!online)
			return;
		// Works from the head and stops at the first failure, so at most one failed request is
		// handled per call.
		while (retryQueue.size() > 0)
		{
			RetryRequest req = retryQueue.firstElement();
			retryQueue.removeElementAt(0);
			try
			{
				req.attempts++;
				String url = EncodedString.decode(req.url);
				// Appends the current user id when the stored URL carries none in plain form.
				if (!url.contains("&userid="))
					url = url + "&userid=" + EncodedString.decode(userId);
				NetworkClient.request(url, req.body, true);
			}
			catch (Throwable ex)
			{
				if (NetworkClient.getStatus() == NetworkClient.NO_CONNECTION)
				{
					// Offline: the request goes back to the head of the queue, its try uncounted.
					req.attempts--;
					retryQueue.insertElementAt(req, 0);
					break;
				}
				long now = ClockTime.now();
				long dt = now - req.queuedAt;
				// Integer division turns milliseconds into whole days: a request queued 7 days and
				// 1 hour ago gives 7, which reaches a maxAgeDays of 7, so it is dropped.
				boolean tooOld = req.maxAgeDays != -1 && dt / 86400000L >= req.maxAgeDays;
				// attempts was already increased, so with maxAttempts 3 the request is dropped on
				// its third failure.
				boolean tooMany = req.maxAttempts != -1 && req.attempts >= req.maxAttempts;
				// A kept request moves to the tail, behind the others.
				if (!tooOld && !tooMany)
					retryQueue.addElement(req);
				break;
			}
		}
	}

	public final boolean isReady()
	{
		return ready;
	}

	public final String buildSignedUrl(String url, byte[] body)
	{
		// An absolute http URL is cut to its last path segment, because the server base is
		// prefixed below.
		if (url.startsWith("http://"))
		{
			int slash = url.lastIndexOf('/');
			if (slash != -1)
				url = url.substring(slash + 1);
		}
		String query = "";
		// The query starts at '?' or, failing that, at the first '&', so "gift.php&pw=x" splits
		// like "gift.php?pw=x".
		int qp = url.indexOf("?");
		if (qp == -1)
			qp = url.indexOf("&");
		if (qp != -1)
		{
			query = url.substring(qp + 1);
			url = url.substring(0, qp);
			if (query.length() > 0)
				query = "&" + query;
		}
		// Each default parameter is added only if the caller has not set it already.
		if (!query.contains("&pid="))
			query = query + buildQueryParam("pid=", String.valueOf(16));
		if (!query.contains("&ver="))
			query = query + buildQueryParam("ver=", String.valueOf(version));
		if (!query.contains("&userid="))
			query = query + buildQueryParam("userid=", EncodedString.decode(userId));
		// Collapses doubled separators that joining the parts can leave.
		query = Strings.replace(query, "&&", "&");

		// substring(1) drops the leading '&'.
		if (query.length() > 0)
			url = url + "?" + query.substring(1);

		url = serverUrl.toString() + "android" + "/gm16/cgi/" + url;

		// replace every marker occurrence with android_id
		String marker = "NULLGWDOCOMO";
		do
		{
			// 12 is the marker's length, so each occurrence is replaced whole, and the loop
			// repeats until none is left.
			qp = url.indexOf(marker);
			if (qp != -1)
			{
				url = url.substring(0, qp) + "android_id" + url.substring(qp + 12);
			}
		}
		while (qp != -1);

		// the query string is scrambled and sent as _1/_2 parameters
		String params;
		// Only the part after '?' is scrambled; its plain parameters no longer appear in the URL,
		// and _2 carries the Base64 of the same encoded text that _1 carries URL-encoded.
		qp = url.indexOf('?');
		if (qp != -1)
		{
			params = url.substring(qp + 1);
			url = url.substring(0, qp);

			byte[] bytes = params.getBytes();
			ByteScrambler.scramble(bytes, new byte[] { 0, 0, 0 }); // placeholder key
			String scrambled = ByteEncoder.encode(bytes);
			params = "&_1=" + java.net.URLEncoder.encode(scrambled);
			String scrambledBase64 = Base64.encode(scrambled.getBytes());
			params += "&_2=" + scrambledBase64;
		}
		else
			params = "";
		// A body, if given, also travels in the query as Base64 in _3, besides any request body
		// the caller sends.
		if (body != null)
		{
			String bodyBase64 = Base64.encode(body);
			params += "&_3=" + bodyBase64;
		}
		// hl is added after scrambling, so it stays readable.
		String hl = LocaleUtil.isJapanese() ? "ja" : "en";
		params += "&hl=" + hl;
		if (params.length() > 0)
			url = url + "?" + params.substring(1);
		return url;
	}

	/**
	 * Each list is swapped out before its request and restored when the request fails, so it is
	 * sent again next time. A failure in the general counters skips the user counters. The retry
	 * queue is processed in every case.
	 */
	protected void sendCounters(String parent, byte[] parentContent, boolean goAsync)
	{
		// A queued parent request is not sent here directly; retryPending below sends it if the
		// client is online.
		if (goAsync && parent != null)
			queueRetry(parent, parentContent);
		try
		{
			// While offline nothing is sent; the lists stay pending and are saved at the end.
			if (online)
			{
				if (pendingCounters.size() > 0)
				{
					String counters = "";
					for (int n = 0; n < pendingCounters.size(); n++)
					{
						if (counters.length() > 0)
							counters = counters + ",";
						counters = counters + pendingCounters.elementAt(n);
					}
					String url = "counter.php" + buildQueryParam("values", counters)
						+ buildQueryParam("pkg", IApplication.getInstance().getPackageName());
					Vector<Counter> sending = pendingCounters;
					pendingCounters = new Vector<>();
					try
					{
						NetworkClient.request(urlFor(url), null, true);
					}
					catch (Exception e)
					{
						pendingCounters = sending;
						throw e;
					}
					// sendUpdate runs only after the server has accepted the counters.
					sendUpdate();
				}
				if (pendingUserCounters.size() > 0)
				{
					String counters = "";
					for (int n = 0; n < pendingUserCounters.size(); n++)
					{
						if (counters.length() > 0)
							counters = counters + ",";
						counters = counters + pendingUserCounters.elementAt(n);
					}
					String url = "user_counter.php" + buildQueryParam("values", counters);
					Vector<Counter> sending = pendingUserCounters;
					pendingUserCounters = new Vector<>();
					try
					{
						NetworkClient.request(urlFor(url), null, true);
					}
					catch (Exception e)
					{
						pendingUserCounters = sending;
						throw e;
					}
					sendUpdate();
				}
			}
		}
		catch (Exception ex)
		{}
		// Runs even when a counter request failed.
		try
		{ retryPending(); }
		catch (Exception ex)
		{}
		// Stores whatever is pending now: empty lists after success, the restored ones after a
		// failure.
		saveState();
	}

	/** Queues a request for retryPending; it is dropped after 3 failed tries or 7 days. */
	private void queueRetry(String url, byte[] body)
	{
		RetryRequest req = new RetryRequest();
		// Stores the fully signed URL, so a retry keeps the parameters and language that applied
		// when it was queued.
		req.url = new EncodedString(buildSignedUrl(url, body));
		req.body = body;
		req.maxAttempts = 3;
		req.maxAgeDays = 7;
		req.queuedAt = ClockTime.now();
		retryQueue.addElement(req);
	}

	/**
	 * Runs while the app is active: syncs the clock until that succeeds and sends the counters
	 * (and retries) once a minute unless updates are disabled.
	 */
	private void runSync()
	{
		while (running && syncThread == Thread.currentThread())
		{
			try
			{
				if (!online)
					syncClock();
				if (enabled)
					sendCounters(null, null, false);
			}
			catch (Exception ex)
			{}
			try
			{ Thread.sleep(60000L); }
			catch (InterruptedException ex)
			{ return; }
		}
	}

	public final void recordCounter(String name)
	{
		incrementCounter(0, name, true);
	}

	public final void raiseLevel(boolean force)
	{
		// force asks for 2 (fetchUpdate) and otherwise 1 (sendUpdate); a pending 2 is never
		// lowered to 1.
		int needed = force ? 2 : 1;
		if (requestLevel < needed)
			requestLevel = needed;
	}

	public final boolean hasFlag(int flag)
	{
		// Any shared bit counts: hasFlag(6) is true when only bit 2 is set.
		return (flags.getValue() & flag) != 0;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	public void onStop()
	{
		running = false;
	}

	public final void addFlag(int flag)
	{
		// A new Flags is built and then stored.
		flags = new Flags(flags.getValue() | flag);
		saveState();
	}

	public final boolean hasUserId()
	{
		return EncodedString.decode(userId).length() > 0;
	}

	/**
	 * Called by the game loop once a frame. Starts the background sync while the app is active and
	 * makes the save that raiseLevel asked for (2: the game too, 1: the system data).
	 * The cheat count runs once: cheatCheckedAt stays nonzero after the first detection. Both lists
	 * are counted without sending, then a single sendUpdate follows.
	 */
	public void checkCheat()
	{
		// Only one thread runs at a time; after onStop clears running, the old thread exits when
		// it next wakes, and the next active frame starts a new one.
		if (!running && IApplication.getInstance().isActive())
		{
			running = true;
			syncThread = new Thread(this::runSync, "ServerClient");
			syncThread.setDaemon(true);
			syncThread.start();
		}
		if (requestLevel > 0)
		{
			int level = requestLevel;
			// Reset before the call, so a failing save is not retried every frame.
			requestLevel = 0;
			try
			{
				if (level == 2)
					fetchUpdate();
				else
					sendUpdate();
			}
			catch (Exception ex)
			{}
		}
		if (cheatCheckedAt == 0 && PlayTime.getCheatTime() > 0)
		{
			cheatCheckedAt = PlayTime.getCheatTime();
			// syncImmediately is false, so both lists are counted before the single sendUpdate.
			incrementCounter(0, "cheat", false);
			incrementCounter(1, "cheat", false);
			try
			{ sendUpdate(); }
			catch (Exception _ex)
			{}
		}
	}
}
