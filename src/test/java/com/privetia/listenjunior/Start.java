/*
 * Runs the app under Robolectric from a main method: main puts its arguments into a system
 * property because JUnitCore cannot pass arguments to a test, then runs the single test method
 * run. run parses the arguments, points the app at the server, opens the first screen and, for
 * each step, acts, settles for two seconds and prints every window. stack mirrors the app's back
 * stack: settle builds each activity the app starts, destroys those that finish and resumes the
 * one uncovered. Views are looked up through the window roots that roots() returns, and a step's
 * printout shows the top activity, any new toast and the shown views with their text.
 */
package com.privetia.listenjunior;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Starts the app under Robolectric, as a user would, and prints each screen.
 * Arguments, in order: --server=URL (the server the app uses; http://127.0.0.1:8090 without it),
 * --activity=CLASS (open a registered Activity instead of the launcher), then steps: tap:ID_NAME,
 * TEXT (tap a view, list row or dialog button showing this text; TEXT#N taps the N-th one),
 * long:TEXT, type:ID_NAME=TEXT, drag:ID_NAME=FRACTION (touch a seek bar at that fraction of its
 * width), back, restart (close and reopen the app), wait:SECONDS. Robolectric draws nothing, so
 * this class also stands in for the display: a SurfaceView that shows gets its surfaceCreated call,
 * and a WebView prints the text of the page it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * UTF-8 output, so Chinese text prints intact whatever the platform's default charset is.
	 */
	private static final PrintStream out = utf8Out();
	/**
	 * Controllers of the live activities, oldest first; the last one is the top screen.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * The toast printed last, so print() reports each toast once and not after every later step.
	 */
	private Toast lastToast;
	/**
	 * Compared by identity, so each SurfaceView gets surfaceCreated only once, however often
	 * settle() passes over it.
	 */
	private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());

	/**
	 * Arguments are joined with newlines because a system property holds one string; run() splits
	 * them again.
	 */
	public static void main(String[] args) {
		System.setProperty("start.args", String.join("\n", args));
		boolean ok = new JUnitCore().run(Request.method(Start.class, "run")).wasSuccessful();
		// Exit code 0 on success and 1 on failure, so a calling script can see whether the run
		// broke.
		System.exit(ok ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// An empty value means no arguments were given.
		String argLine = System.getProperty("start.args", "");
		Context ctx = RuntimeEnvironment.getApplication();
		// Every media source reports a 20000 ms length and no preparation delay, so players see 20
		// seconds of audio.
		ShadowMediaPlayer.setMediaInfoProvider(
				(DataSource source) -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		String first = null, server = "http://127.0.0.1:8090";
		List<String> steps = new ArrayList<>();
		// The empty check matters because "".split("\n") gives one empty string, which would
		// become a text tap.
		for (String arg : argLine.isEmpty() ? new String[0] : argLine.split("\n")) {
			if (arg.startsWith("--server=")) {
				// 9 is the length of "--server=" and 11 the length of "--activity=", so substring
				// keeps only the value.
				server = arg.substring(9);
			} else if (arg.startsWith("--activity=")) {
				first = arg.substring(11);
			} else {
				steps.add(arg);
			}
		}
		// Done before the first screen opens, so its start-up requests already go to the chosen
		// server.
		StubServer.pointAppAt(ctx, server);
		open(first);
		print("start");
		for (String step : steps) {
			if (step.startsWith("tap:")) {
				View view = findById(step.substring(4));
				if (view == null) out.println("no view with id " + step.substring(4));
				else view.performClick();
			} else if (step.startsWith("drag:")) {
				// The limit of 2 keeps any later '=' in the value, for example "drag:bar=0.5"
				// gives "bar" and "0.5".
				String[] pair = step.substring(5).split("=", 2);
				drag(findById(pair[0]), Float.parseFloat(pair[1]));
			} else if (step.startsWith("type:")) {
				String[] pair = step.substring(5).split("=", 2);
				((EditText) findById(pair[0])).setText(pair[1]);
			} else if (step.equals("back")) {
				// A down and then an up event make one complete press of the back key.
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			} else if (step.equals("restart")) {
				while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
				settle(2);
				open(first);
			} else if (step.startsWith("wait:")) {
				settle(Integer.parseInt(step.substring(5)));
			} else {
				// Any other step is a text to tap; a "long:" prefix asks for a long click.
				boolean lng = step.startsWith("long:");
				tapText(lng ? step.substring(5) : step, lng);
			}
			// Every step gets two seconds to settle before its screen is printed.
			settle(2);
			print(step);
		}
	}

	/**
	 * A null class name opens the activity the launcher would open.
	 */
	private void open(String className) throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Intent intent = className == null
				? ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName())
				: new Intent().setClassName(ctx, className);
		start(intent);
		settle(3);
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) throws Exception {
		// The activity class is loaded by the component's name, so only explicit intents can be
		// started this way.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The new controller is set up fully and becomes the top of the stack.
		stack.add(Robolectric.buildActivity(type, intent).setup());
	}

	private Activity top() {
		// Throws on an empty stack; print() checks isEmpty before calling it.
		return stack.get(stack.size() - 1).get();
	}

	/** Lets background threads and delayed messages run, then follows started and finished Activities. */
	private void settle(int seconds) throws Exception {
		// Five rounds per second asked for, each sleeping 100 ms and running 400 ms of main looper
		// time: settle(2) takes ten rounds, 1 s of sleep and 4 s of looper time.
		for (int i = 0; i < seconds * 5; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			// At most one started activity is taken per round; any others wait for later rounds.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents without a component name are dropped, since start() needs a class name.
			if (next != null && next.getComponent() != null) {
				start(next);
			}
			// Walks from the top down so that removing an entry does not shift the ones not yet
			// checked.
			for (int j = stack.size() - 1; j >= 0; j--) {
				if (stack.get(j).get().isFinishing()) {
					stack.remove(j).pause().stop().destroy();
					// After the removal, j equal to the new size means the top was removed, so the
					// activity below becomes the top and is resumed.
					if (j == stack.size() && j > 0) stack.get(j - 1).resume();
				}
			}
			// Once every activity has finished the app is closed and no further rounds are needed.
			if (stack.isEmpty()) return;
			createSurfaces();
		}
	}

	/** What the display does when a SurfaceView shows: its holder's callbacks get surfaceCreated. */
	private void createSurfaces() {
		for (View root : roots()) {
			for (View view : shown(root, new ArrayList<>())) {
				// add() returns false for a surface seen before, so each one gets its callback
				// only once.
				if (!(view instanceof SurfaceView) || !surfaces.add((SurfaceView) view)) continue;
				ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
				// The callbacks are copied first, so a callback that adds or removes callbacks
				// does not disturb the loop.
				for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
			}
		}
	}

	/** The view and its descendants that show, in drawing order. */
	private List<View> shown(View view, List<View> all) {
		// isShown() checks the view and all its ancestors, so a hidden group skips its whole
		// subtree.
		if (!view.isShown()) return all;
		all.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}

	/**
	 * Touches down and up at the same point, 50 ms apart, with no move events; for a width of 200
	 * and a fraction of 0.25 the touch lands at x 50, halfway down the view.
	 */
	private void drag(View view, float fraction) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() * fraction, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private List<View> roots() {
		List<View> roots = new ArrayList<>();
		WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
		for (String name : wm.getViewRootNames()) {
			View root = wm.getRootView(name);
			// Only visible windows that are attached are kept; each is put first, so the list runs
			// in the reverse of the order WindowManagerGlobal gives.
			if (root != null && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()) roots.add(0, root);
		}
		return roots;
	}

	private View findById(String idName) {
		Context ctx = RuntimeEnvironment.getApplication();
		// The name is looked up in the app's id resources, and the first shown view with that id,
		// window by window, wins.
		int id = ctx.getResources().getIdentifier(idName, "id", ctx.getPackageName());
		for (View root : roots()) {
			View view = root.findViewById(id);
			if (view != null && view.isShown()) return view;
		}
		return null;
	}

	private void tapText(String text, boolean lng) {
		// A "#N" suffix counts only when the part after the last '#' is all digits and the '#' is
		// not the first character: "OK#2" taps the second "OK", while "#3" and "C#" are texts as
		// they stand.
		int hash = text.lastIndexOf('#'), nth = 1;
		if (hash > 0 && text.substring(hash + 1).matches("\\d+")) {
			nth = Integer.parseInt(text.substring(hash + 1));
			text = text.substring(0, hash);
		}
		for (View root : roots()) {
			List<View> matches = new ArrayList<>();
			for (View view : shown(root, new ArrayList<>())) {
				if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) matches.add(view);
			}
			// The count runs across windows: with nth 3 and two matches in the first window, the
			// second window is searched for its first match.
			if (matches.size() < nth) {
				nth -= matches.size();
				continue;
			}
			View view = matches.get(nth - 1);
			// Walks up from the matching text, starting with the view itself, to the first view
			// that takes the click; the walk stops at a window root, whose parent is not a View.
			for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
				if (lng ? child.isLongClickable() : child.isClickable()) {
					if (lng) child.performLongClick();
					else child.performClick();
					return;
				}
				// A row of a list is often not clickable itself, so reaching a list's child clicks
				// the item at that child's position, with the position also passed as the id.
				if (child.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) child.getParent();
					int pos = list.getPositionForView(child);
					if (lng) {
						list.getOnItemLongClickListener().onItemLongClick(list, child, pos, pos);
					} else {
						list.performItemClick(child, pos, pos);
					}
					return;
				}
			}
		}
		// Also reached when a match has no clickable view above it; the remaining windows are then
		// searched with the same count.
		out.println("nothing shows the text " + text);
	}

	private void print(String step) {
		out.println("===== after " + step + (stack.isEmpty() ? ": the app is closed" : ": " + top().getClass().getSimpleName()));
		// Compared by identity with the toast printed last, so a toast is printed only once.
		if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (View root : roots()) {
			out.println("--- window");
			dump(root, "");
		}
	}

	private void dump(View view, String indent) {
		if (!view.isShown()) return;
		String line = "";
		// Ids in the app's own resources have 0x7f in the top byte, so only those are named;
		// framework ids and generated ids are printed without a name.
		if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
			line = "#" + view.getResources().getResourceEntryName(view.getId()) + " ";
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines become " / " so each view stays on one output line.
			line += "\"" + ((TextView) view).getText().toString().replace("\n", " / ") + "\"";
		}
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
			String html = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
			// Removes style blocks first, with (?s) letting the match run across lines, then every
			// tag, and collapses whitespace so only the page's text remains.
			line += "page: " + html.replaceAll("(?s)<style.*?</style>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
		}
		if (view instanceof ProgressBar) {
			line += ((ProgressBar) view).getProgress() + " of " + ((ProgressBar) view).getMax();
		}
		// Only views that print a line indent their children, so unlabelled containers add no
		// depth.
		if (!line.isEmpty()) {
			out.println(indent + view.getClass().getSimpleName() + " " + line);
			indent += "  ";
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), indent);
		}
	}

	private static PrintStream utf8Out() {
		try {
			// Flushes on each line; if the UTF-8 stream cannot be made, output falls back to
			// System.out.
			return new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		} catch (Exception e) {
			return System.out;
		}
	}
}
