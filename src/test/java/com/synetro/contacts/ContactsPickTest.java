/*
 * Tests ContactsActivity, which picks a contact for the express form. A typed contact is returned
 * as the result and is listed on the next open. A phone-book pick fills both fields through the
 * fake PhoneBook provider. Empty fields keep the screen open with a toast, and a denied contacts
 * permission still leaves typing usable. open() grants READ_CONTACTS and builds a fresh activity
 * each time, so state carried between opens must come from what the activity saved.
 */
package com.synetro.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synetro.AppTestBase;
import com.synetro.activity.ContactsActivity;
import com.synetro.activity.R;
import com.synetro.bean.ContactsBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Picking a contact (typed, from history, or from the phone book) for the express form. */
public class ContactsPickTest extends AppTestBase {

	/** The phone book as the contacts provider answers: one person with one number. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so Robolectric routes contacts queries to
		 * it.
		 */
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// URIs whose path starts with /contacts get the one contact with id 7. Any other path
			// is treated as the phone-number lookup.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				c.addRow(new Object[] { "7", "周八" });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
			// A number comes back only when the first selection argument is "7". The activity
			// therefore has to pass the picked contact's id to get the number, and gets an empty
			// cursor otherwise.
			if (args != null && "7".equals(args[0]))
				c.addRow(new Object[] { "13900069377" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** As the express form opens it (request 2001 or 2002, no extras), with contacts allowed. */
	private ContactsActivity open() {
		// Granted before the activity is built, so its permission check at creation passes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		return Robolectric.buildActivity(ContactsActivity.class, new Intent(context(), ContactsActivity.class)).setup().get();
	}

	/**
	 * Sets both input fields; an empty string clears a field.
	 */
	private static void type(Activity a, String call, String mobile) {
		((EditText) a.findViewById(R.id.et_call)).setText(call);
		((EditText) a.findViewById(R.id.et_mobile)).setText(mobile);
	}

	@Test
	public void typedContactIsReturnedAndOfferedNextTime() {
		ContactsActivity a = open();
		type(a, "吴九", "13900069311");
		a.findViewById(R.id.rl_confirm).performClick();
		assertTrue(a.isFinishing());
		Intent back = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("吴九", back.getStringExtra("call"));
		assertEquals("13900069311", back.getStringExtra("mobile"));
		assertEquals("13900069311", ((ContactsBean) back.getSerializableExtra("contacts")).getMobile());

		// A new activity instance, so the typed contact it lists must have been stored by the
		// first one.
		ContactsActivity again = open();
		PullToRefreshListView pulled = (PullToRefreshListView) again.findViewById(R.id.pullToRefresh);
		// each pull ends, so the list can be pulled again from either end
		assertTrue(pulled.pull(true));
		assertTrue(pulled.pull(false));
		ListView lv = pulled.getRefreshableView();
		// Header rows come before the data, so the first contact sits at position
		// headerViewsCount.
		int p = lv.getHeaderViewsCount();
		View row = lv.getAdapter().getView(p, null, lv);
		assertTrue(textOf(row).contains("吴九"));
		// Clicking a listed contact returns it and finishes the screen, as confirm does.
		lv.performItemClick(row, p, p);
		assertTrue(again.isFinishing());
		assertEquals("13900069311", shadowOf(again).getResultIntent().getStringExtra("mobile"));
	}

	@Test
	public void phoneBookContactFillsTheFields() {
		// Registered under the contacts authority before the activity opens, so its queries reach
		// PhoneBook.
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		ContactsActivity a = open();
		a.findViewById(R.id.rl_address_books).performClick();
		Intent pick = nextStarted(a);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick request with a contact URI ending in 7, the id PhoneBook knows.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("周八", ((EditText) a.findViewById(R.id.et_call)).getText().toString());
		assertEquals("13900069377", ((EditText) a.findViewById(R.id.et_mobile)).getText().toString());
		a.findViewById(R.id.rl_confirm).performClick();
		assertEquals("周八", shadowOf(a).getResultIntent().getStringExtra("call"));
	}

	@Test
	public void missingNameOrNumberKeepsThePickerOpen() {
		ContactsActivity a = open();
		a.findViewById(R.id.rl_confirm).performClick();
		assertEquals("请填写姓名,点击确定返回", lastToast());
		// The name is checked before the number, so with both empty only the name message shows.
		type(a, "郑十", "");
		a.findViewById(R.id.rl_confirm).performClick();
		assertEquals("请填写手机号,点击确定返回", lastToast());
		// A name that is only a space is refused with a shorter message than the empty-name case.
		type(a, " ", "13900069312");
		a.findViewById(R.id.rl_confirm).performClick();
		assertEquals("请填写姓名", lastToast());
		// None of the three attempts set a result or finished the screen.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());

		// without the contacts permission the screen says so and stays usable
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
		// Built with no intent, after the permission was withdrawn, so the activity asks for it.
		ContactsActivity denied = Robolectric.buildActivity(ContactsActivity.class).setup().get();
		// The requested permissions and request code are echoed back as denied, as the system
		// dialog would answer.
		String[] asked = shadowOf(denied).getLastRequestedPermission().requestedPermissions;
		denied.onRequestPermissionsResult(shadowOf(denied).getLastRequestedPermission().requestCode, asked,
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("没有读取联系人权限", lastToast());
		type(denied, "钱一", "13900069313");
		denied.findViewById(R.id.rl_confirm).performClick();
		// Even without the permission, a typed contact still confirms and closes the screen.
		assertTrue(denied.isFinishing());
	}
}
