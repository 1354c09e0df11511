/*
 * Keeps a static registry of debug toggles keyed by integer id, each with a title and on/off
 * state. Per-id handlers supply status text and react to clicks. The static block registers six
 * items and gives three of them the shared default handler. showItemsDialog lists every item with
 * its status and routes a tap to the handler for that id, so items without a handler do nothing
 * until setStrongHandler or setWeakHandler supplies one. onHook lets callers ask an enabled item
 * to substitute a value.
 */
package com.sankuai.meituan.android.knb.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dianping.titans.service.ServiceWorkerManager;
import com.dianping.titansadapter.TitansWebManager;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.http.AppMockManager;

import java.lang.ref.WeakReference;

final public class DebugMod {
	final public static int ID_TRANS_UA = 0;
	final public static int ID_RELOAD_URL = 1;
	final public static int ID_COPY_URL = 2;
	final public static int ID_APPMOCK = 3;
	final public static int ID_OFFLINE_DEBUG = 4;
	final public static int ID_OFFLINE_STATUS = 5;

	/**
	 * isEnable starts false; the base onHook returns null, which onHook callers receive as well.
	 */
	public static class Item {
		final String title;
		boolean isEnable;

		Item(String title) {
			this.title = title;
		}

		//需要处理返回值时复写此方法，注意传回不合适会出现崩溃
		<T> T onHook(Class<T> clz, Object... args) {
			return null;
		}

		public final boolean toggle() {
			isEnable = !isEnable;
			return isEnable;
		}

		public String getStatus() {
			return isEnable ? "开" : "关";
		}
	}

	private static final SparseArray<Item> sDebuggers = new SparseArray<Item>();
	private static final SparseArray<IHandler> sStrongHandlers = new SparseArray<IHandler>();
	private static final SparseArray<WeakReference<IHandler>> sWeakHandlers = new SparseArray<WeakReference<IHandler>>();

	/**
	 * Status text exists only for ID_TRANS_UA; null for the other ids makes the dialog fall back
	 * to the item's on/off text. A click toggles the item and mirrors the state into
	 * AppMockManager or ServiceWorkerManager for those two ids.
	 */
	private static final IHandler sHandler = new IHandler() {

		@Override
		public String onGetStatus(int id) {
			switch (id) {
				case ID_TRANS_UA:
					return "will use: " + TitansWebManager.ua();
				default:
					return null;
			}
		}

		@Override
		public void onClick(int id, Item item) {
			item.toggle();
			if (id == ID_APPMOCK) {
				AppMockManager.enbale = item.isEnable;
			} else if (id == ID_OFFLINE_DEBUG) {
				ServiceWorkerManager.DEBUG = item.isEnable;
			}
		}
	};

	static {
		try {
			addDebugger(ID_TRANS_UA, new Item("TitansX/TitansNoX UA转换") {
				// Caches the first converted UA; later hooks return it whatever args they pass,
				// until the item is toggled off and onHook stops reaching it.
				String usingUA;

				@Override
				public <T> T onHook(Class<T> clz, Object... args) {
					if (!TextUtils.isEmpty(usingUA)) {
						return clz.cast(usingUA);
					}

					// args[0] must be a String. Example: a UA containing TitansX becomes one with
					// TitansNoX and vice versa; a UA with neither is cached unchanged.
					String testUA = (String) args[0];
					if (testUA.contains("TitansX")) {
						testUA = testUA.replaceAll("TitansX", "TitansNoX");
					} else if (testUA.contains("TitansNoX")) {
						testUA = testUA.replaceAll("TitansNoX", "TitansX");
					}

					usingUA = testUA;
					return clz.cast(testUA);
				}
			}, sHandler);
			
			addDebugger(ID_RELOAD_URL, new Item("刷新"), null);

			addDebugger(ID_COPY_URL, new Item("复制URL"), null);

			addDebugger(ID_APPMOCK, new Item("AppMock"), sHandler);

			addDebugger(ID_OFFLINE_DEBUG, new Item("离线化调试"), sHandler);

			addDebugger(ID_OFFLINE_STATUS, new Item("离线化配置"), null);
		} catch (Throwable e) {
			if (KNBWebManager.isDebug()) {
				throw e;
			}
		}
	}

	/**
	 * A strong handler takes precedence over any weak one registered for the same id.
	 */
	public static void setStrongHandler(int id, IHandler handler) {
		sStrongHandlers.put(id, handler);
	}

	public static void setWeakHandler(int id, IHandler handler) {
		sWeakHandlers.put(id, new WeakReference<IHandler>(handler));
	}

	private static IHandler getDebugHandler(int id) {
		IHandler handler = sStrongHandlers.get(id);
		if (handler != null) {
			return handler;
		}
		WeakReference<IHandler> weakReference = sWeakHandlers.get(id);
		// A collected weak handler yields null, the same as no handler.
		return weakReference == null ? null : weakReference.get();
	}

	private static void addDebugger(int id, Item debugger, IHandler defaultHandler) {
		sDebuggers.put(id, debugger);
		// Passing null leaves any handler already set for this id in place.
		if (defaultHandler != null) {
			setStrongHandler(id, defaultHandler);
		}
	}

	/**
	 * 需要处理返回值时调用，会触发{@link Item#onHook(Class, Object...)}
	 */
	public static <T> T onHook(int id, Class<T> clz, Object... args) {
		try {
			Item debugger = sDebuggers.get(id);
			// Unknown or disabled ids return null, so callers must treat null as keeping their own
			// value.
			if (debugger != null && debugger.isEnable) {
				return debugger.onHook(clz, args);
			}
		} catch (Throwable e) {
			if (KNBWebManager.isDebug()) {
				throw e;
			}
		}
		return null;
	}

	public static boolean isEnable(int id) {
		Item debugger = sDebuggers.get(id);
		return debugger != null && debugger.isEnable;
	}

	public static void showItemsDialog(Activity activity) {
		if (activity == null) {
			if (KNBWebManager.isDebug()) {
				throw new NullPointerException();
			}
			return;
		}

		// SparseArray keeps keys sorted, so rows appear in ascending id order and index i maps
		// back through keyAt.
		String[] items = new String[sDebuggers.size()];

		StringBuilder stringBuilder = new StringBuilder();

		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				stringBuilder.delete(0, stringBuilder.length());
			}
			stringBuilder.append(sDebuggers.valueAt(i).title);
			//拿自定义的status，没有就拿默认的。
			int key = sDebuggers.keyAt(i);
			IHandler handler = getDebugHandler(key);
			String status = null;
			if (handler != null) {
				status = handler.onGetStatus(key);
			}
			if (status == null) {
				status = sDebuggers.valueAt(i).getStatus();
			}
			// An empty status adds no second line to the row.
			if (!TextUtils.isEmpty(status)) {
				stringBuilder.append('\n').append(status);
			}

			items[i] = stringBuilder.toString();
		}

		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.knb_debug_title)).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is a row index, valid only while the registry is unchanged between showing
				// the dialog and the click.
				int key = sDebuggers.keyAt(which);
				IHandler handler = getDebugHandler(key);
				if (handler != null) {
					handler.onClick(key, sDebuggers.valueAt(which));
				}
			}
		}).show().setCanceledOnTouchOutside(true);
	}

	/**
	 * Returning null from onGetStatus makes the dialog use the item's default on/off text.
	 */
	public interface IHandler {
		void onClick(int id, Item debugger);
		String onGetStatus(int id);
	}
}
