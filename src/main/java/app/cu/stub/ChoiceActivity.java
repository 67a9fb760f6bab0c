/*
 * Drops the activity's title bar when it is created, and supplies a list adapter that shows an
 * array of char sequences, one per row, in the TextView with id android.R.id.text1. Rows are
 * reused through a holder stored as the view's tag. The items array must be set before the list
 * asks for a count. The shared holder field always ends up pointing at the row that getView bound
 * last, and disableItemView acts on that row.
 */
package app.cu.stub;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.ResourceIds3;

public class ChoiceActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content view
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class ChoiceListAdapter extends BaseAdapter {
		public CharSequence[] items;

		public ViewHolder holder;

		public LayoutInflater inflater;

		public ChoiceListAdapter(Context context) {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * This acts only on the row that getView bound most recently. Calling it before any
		 * getView has run leaves holder null and throws.
		 */
		public void disableItemView() {
			holder.textView.setEnabled(false);
			holder.textView.setFocusable(false);
			holder.textView.setClickable(false);
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = inflater.inflate(ResourceIds3.choiceListItem, parent, false);
				holder = new ViewHolder();
				holder.textView = view.findViewById(android.R.id.text1);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(items[position]);
			return view;
		}

		public static class ViewHolder {
			public TextView textView;
		}
	}
}
