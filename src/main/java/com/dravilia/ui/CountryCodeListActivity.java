/*
 * Lets the user pick a country calling code from a list and returns it to the caller.
 * CountryCodeAdapter pairs two string resource arrays by index into rows, groups adjacent rows by
 * first character into fast-scroll sections, and filters rows by name or code. Text typed in the
 * SearchView goes to the ListView's text filter, which runs the adapter's Filter and swaps in the
 * matching rows. Tapping a row returns that row's code as the country_code extra and finishes the
 * activity.
 */
package com.dravilia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.dravilia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 国コードを選択できるActivity<br>
 * SearchViewにより絞り込める
 */
public class CountryCodeListActivity extends BaseActionBarActivity {
  @BindView(R.id.search_box)
  SearchView searchView;

  @BindView(R.id.country_list)
  ListView countryListView;

  static class CountryCodeAdapter extends BaseAdapter implements Filterable, SectionIndexer {
    private final LayoutInflater inflater;
    /**
     * Rows currently shown; getCount, getItem and getView read this list, and publishResults
     * replaces it.
     */
    private List<Data> items;
    /**
     * Despite its name, this is a copy of the full unfiltered list. It is made on the first
     * filtering and used as the source for every later filter, so widening a query brings rows
     * back.
     */
    private List<Data> filteredItems;
    /**
     * Rebuilt whenever items changes, so section start positions always refer to the list being
     * shown.
     */
    private List<Section> sections;

    private static final class Data {
      public final String countryName;
      public final String countryCode;
      /**
       * Index into the sections of the list last passed to buildSections; the full and filtered
       * lists share the same Data objects, so every rebuild overwrites it.
       */
      public int sectionIndex;

      private Data(final String countryName, final String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
      }
    }

    private static final class Section {
      public final String title;
      public final int startPosition;

      private Section(String title, int startPosition) {
        this.title = title;
        this.startPosition = startPosition;
      }

      @Override
      public String toString() {
        return title;
      }
    }

    public CountryCodeAdapter(Activity activity) {
      inflater = activity.getLayoutInflater();

      final String[] countryNames = activity.getResources().getStringArray(R.array.country_name_for_code);
      final String[] countryCodes = activity.getResources().getStringArray(R.array.country_code_array);
      // Names and codes are paired by index, so unequal lengths stop construction rather than
      // mismatch the pairs.
      if (countryNames.length != countryCodes.length) {
        throw new RuntimeException("length of 'countryNames(" + countryNames.length + ")' and 'countryCodes(" + countryCodes.length + ")' differs.");
      }

      items = new ArrayList<>(countryNames.length);
      for (int i = 0; i < countryNames.length; i++) {
        final String countryName = countryNames[i];
        final String countryCode = countryCodes[i];
        final Data data = new Data(countryName, countryCode);
        items.add(data);
      }

      sections = buildSections(items);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every row reports id 0.
      return 0;
    }

    @Override
    public Filter getFilter() {
      return new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence filter) {
          FilterResults results = new FilterResults();
          // Filter runs this on its worker thread; the copy is taken here, before publishResults
          // first replaces items.
          if (filteredItems == null) {
            filteredItems = new ArrayList<>(CountryCodeAdapter.this.items);
          }
          if (TextUtils.isEmpty(filter)) {
            results.values = filteredItems;
            results.count = filteredItems.size();
          }
          else {
            // Names match case-insensitively as substrings, while codes match as typed; typing 81
            // keeps every row whose code contains 81.
            final String filterText = filter.toString().toLowerCase(Locale.ENGLISH);
            final List<Data> nextValues = new ArrayList<>();
            for (final Data data : filteredItems) {
              final String name = data.countryName;
              final String code = data.countryCode;
              if (name.toLowerCase(Locale.ENGLISH).contains(filterText)) {
                nextValues.add(data);
              }
              else if (code.contains(filterText)) {
                nextValues.add(data);
              }
            }
            results.values = nextValues;
            results.count = nextValues.size();
          }

          return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence filter, FilterResults results) {
          List<Data> values = (List<Data>) results.values;
          CountryCodeAdapter.this.items = values;
          CountryCodeAdapter.this.sections = buildSections(items);
          // An empty result invalidates the data set instead of reporting a change.
          if (results.count > 0) {
            notifyDataSetChanged();
          }
          else {
            notifyDataSetInvalidated();
          }
        }
      };
    }

    private static List<Section> buildSections(final List<Data> items) {
      final List<Section> result = new ArrayList<>();

      String previousTitle = null;
      for (int i = 0; i < items.size(); i++) {
        final Data data = items.get(i);
        final String title = firstCharacter(items.get(i).countryName);
        if (previousTitle == null || !previousTitle.equals(title)) {
          final Section section = new Section(title, i);
          result.add(section);
          previousTitle = title;
        }
        data.sectionIndex = result.size() - 1;
      }

      return result;
    }

    // return first 1 or 2 length character
    private static String firstCharacter(final String countryName) {
      if (TextUtils.isEmpty(countryName)) return "";

      if (countryName.length() == 1) {
        return countryName;
      }

      // A surrogate pair is kept whole, so a name that starts with a character outside the Basic
      // Multilingual Plane gets a two-char title rather than half a pair.
      if (Character.isHighSurrogate(countryName.charAt(0)) &&
          Character.isLowSurrogate(countryName.charAt(1))) {
        return countryName.substring(0, 2);
      }
      else {
        return countryName.substring(0, 1);
      }
    }

    @Override
    public int getPositionForSection(final int sectionIndex) {
      // sectionIndex must lie within getSections(); it is not range-checked.
      return sections.get(sectionIndex).startPosition;
    }

    @Override
    public int getSectionForPosition(final int position) {
      // Positions past the end of the shown list map to section 0.
      if (getCount() <= position) return 0;
      final Data data = (Data) getItem(position);
      return data.sectionIndex;
    }

    @Override
    public Object[] getSections() {
      return sections.toArray();
    }

    static class ViewHolder {
      @BindView(R.id.name)
      TextView countryName;

      @BindView(R.id.code)
      TextView countryCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder;
      View view;
      // A new row inflates the layout and stores its bound ViewHolder as the tag; recycled rows
      // reuse that holder.
      if (convertView == null) {
        viewHolder = new ViewHolder();
        view = inflater.inflate(R.layout.list_item_country_code, parent, false);
        ButterKnife.bind(viewHolder, view);
        view.setTag(viewHolder);
      }
      else {
        view = convertView;
        viewHolder = (ViewHolder) view.getTag();
      }

      final Data data = items.get(position);
      viewHolder.countryName.setText(data.countryName);
      viewHolder.countryCode.setText(data.countryCode);

      return view;
    }
  }

  /**
   * Called from the generated view binding; position indexes the rows currently shown, since
   * getItemAtPosition reads the adapter's filtered list.
   */
  @OnItemClick(R.id.country_list)
  void onCountryClicked(int position) {
    // 選択された国コードを結果として返してfinishする。
    final CountryCodeAdapter.Data data = (CountryCodeAdapter.Data) countryListView.getItemAtPosition(position);
    Intent result = new Intent();
    result.putExtra("country_code", data.countryCode);
    setResult(RESULT_OK, result);
    finish();
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_country_code_list);
    ButterKnife.bind(this);
    countryListView.setAdapter(new CountryCodeAdapter(this));

    // フィルタを有効化
    countryListView.setTextFilterEnabled(true);

    // 検索ボタンを無効化
    searchView.setSubmitButtonEnabled(false);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

      @Override
      public boolean onQueryTextSubmit(final String query) {
        return false;
      }

      @Override
      public boolean onQueryTextChange(final String newText) {
        // Every change refilters the list; an empty query clears the filter text instead of
        // filtering on an empty string.
        if (TextUtils.isEmpty(newText)) {
          countryListView.clearTextFilter();
        }
        else {
          countryListView.setFilterText(newText);
        }
        return true;
      }
    });
  }
}
