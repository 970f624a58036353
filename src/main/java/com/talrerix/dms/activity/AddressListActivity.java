/*
 * Lists the user's server-side addresses and adds new ones through an inline form. loadAddresses
 * fills the addresses list behind AddressAdapter and toggles the empty view. The add button
 * reveals the form and fills the province spinner. Two RegionListeners then cascade each selection
 * down: province to city, and city to area. save posts the form with the deepest selected region
 * id, then hides the form and reloads the list. The static fullAddress walks the city table's
 * parent chain, and both this list and the order screen use it.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.db.RepositoryFactory;
import com.talrerix.dms.domain.db.repository.CityRepository;
import com.talrerix.dms.domain.model.Address;
import com.talrerix.dms.domain.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's delivery addresses, kept on the server: lists them and adds new ones, the region
 * picked from the local city table. Opened with the extra "choose" (by the order screen), a tapped
 * address goes back to the caller as the extra "address".
 */
public class AddressListActivity extends BaseActivity {

    /**
     * Both paths are relative and are joined to the end_point resource by url().
     */
    private static final String ADDRESS_LIST = "c/api/address/list";
    private static final String ADDRESS_SAVE = "c/api/address/save";

    private ListView lv_address;
    private View sv_address_edit;
    private EditText et_address_name;
    private EditText et_address_phone;
    private EditText et_address_detail;
    private Spinner sp_address_province;
    private Spinner sp_address_city;
    private Spinner sp_address_area;
    private CheckBox cb_address_default;
    private TextView tv_address_add;
    /**
     * Only when this flag is true does tapping a row return a result and finish the screen.
     */
    private boolean choose;
    /**
     * This list backs AddressAdapter and is replaced whole on each successful load.
     */
    private final List<Address> addresses = new ArrayList<>();
    /**
     * Each of these lists runs parallel to its spinner. Item i in the spinner is element i in the
     * list, and fill keeps the two in step.
     */
    private final List<City> provinces = new ArrayList<>();
    private final List<City> cities = new ArrayList<>();
    private final List<City> areas = new ArrayList<>();
    private AddressAdapter adapter;
    private CityRepository cityRepository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initToolBar();
        setTitle("收货地址");
        choose = getIntent().getBooleanExtra("choose", false);
        cityRepository = RepositoryFactory.getInstance().getCityRepository();
        lv_address = findView(R.id.lv_address);
        sv_address_edit = findView(R.id.sv_address_edit);
        et_address_name = findView(R.id.et_address_name);
        et_address_phone = findView(R.id.et_address_phone);
        et_address_detail = findView(R.id.et_address_detail);
        sp_address_province = findView(R.id.sp_address_province);
        sp_address_city = findView(R.id.sp_address_city);
        sp_address_area = findView(R.id.sp_address_area);
        cb_address_default = findView(R.id.cb_address_default);
        tv_address_add = findView(R.id.tv_address_add);
        // The empty view is set up once here and then shown or hidden after each load.
        EmptyViewUtil.initData(this, R.string.data_empty);

        adapter = new AddressAdapter();
        lv_address.setAdapter(adapter);
        lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (choose) {
                    Intent data = new Intent();
                    // The position indexes addresses directly, because the adapter maps positions
                    // one to one.
                    data.putExtra("address", addresses.get(position));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Only province and city get listeners. Area is the last level, so nothing below it needs
        // refilling.
        sp_address_province.setOnItemSelectedListener(new RegionListener(provinces, cities, sp_address_city));
        sp_address_city.setOnItemSelectedListener(new RegionListener(cities, areas, sp_address_area));
        tv_address_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEdit();
            }
        });
        findView(R.id.tv_address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        loadAddresses();
    }

    private String url(String path) {
        return getString(R.string.end_point) + path;
    }

    private void loadAddresses() {
        showLoading();
        TBY.http().get(url(ADDRESS_LIST), null, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // The list is cleared before parsing. A null parse result therefore leaves it
                // empty and brings up the empty view.
                addresses.clear();
                List<Address> list = JSON.parseArray(data, Address.class);
                if (list != null) {
                    addresses.addAll(list);
                }
                adapter.notifyDataSetChanged();
                if (addresses.isEmpty()) {
                    EmptyViewUtil.show(AddressListActivity.this);
                } else {
                    EmptyViewUtil.hide(AddressListActivity.this);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // On failure, the previous list and the adapter are left untouched.
                hideLoading();
                ViewUtils.showToastError(errMsg);
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    private void showEdit() {
        sv_address_edit.setVisibility(View.VISIBLE);
        tv_address_add.setVisibility(View.GONE);
        // The provinces are the rows whose parent id is "0". Setting the new adapter resets the
        // selection, and the province listener answers by refilling the cities, which in turn
        // refill the areas.
        fill(sp_address_province, provinces, "0");
    }

    private void hideEdit() {
        // The text fields and checkbox are reset here. The spinners keep their lists until the
        // next showEdit refills them.
        sv_address_edit.setVisibility(View.GONE);
        tv_address_add.setVisibility(View.VISIBLE);
        et_address_name.setText("");
        et_address_phone.setText("");
        et_address_detail.setText("");
        cb_address_default.setChecked(false);
    }

    /**
     * Fills the spinner with the children of parentId; the lower levels follow its selection.
     */
    private void fill(Spinner spinner, List<City> target, String parentId) {
        // The target list is cleared and refilled before the adapter is built, so its indexes
        // always match the spinner's items.
        target.clear();
        // A null parentId leaves both the list and the spinner empty. The listener uses this when
        // the level above has nothing selected.
        if (parentId != null) {
            target.addAll(cityRepository.queryChildren(parentId));
        }
        List<String> names = new ArrayList<>();
        for (City city : target) {
            names.add(city.getName());
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    private class RegionListener implements AdapterView.OnItemSelectedListener {
        private final List<City> level;
        private final List<City> next;
        private final Spinner nextSpinner;

        RegionListener(List<City> level, List<City> next, Spinner nextSpinner) {
            this.level = level;
            this.next = next;
            this.nextSpinner = nextSpinner;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // A position beyond the level's list passes null, which empties the next level.
            fill(nextSpinner, next, position < level.size() ? level.get(position).getId() : null);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            fill(nextSpinner, next, null);
        }
    }

    /**
     * The deepest region picked: the area, else the city, else the province.
     */
    private String selectedRegion() {
        // The levels are checked deepest first. For example, with the area spinner empty its
        // position is -1, so the city is checked next; city position 2 then returns
        // cities.get(2).getId().
        Spinner[] spinners = {sp_address_area, sp_address_city, sp_address_province};
        List<?>[] levels = {areas, cities, provinces};
        for (int i = 0; i < spinners.length; i++) {
            int position = spinners[i].getSelectedItemPosition();
            // The bounds check skips a spinner whose position does not fall inside its list.
            if (position >= 0 && position < levels[i].size()) {
                return ((City) levels[i].get(position)).getId();
            }
        }
        // "" is sent as regionid when no level has a selection.
        return "";
    }

    private void save() {
        Map<String, String> params = new HashMap<>();
        // The fields are sent as typed, empty ones included. Any refusal comes back through
        // onFailed as a toast.
        params.put("name", et_address_name.getText().toString().trim());
        params.put("phone", et_address_phone.getText().toString().trim());
        params.put("address", et_address_detail.getText().toString().trim());
        params.put("regionid", selectedRegion());
        // The default flag is sent as the string "true" or "false".
        params.put("isDefault", String.valueOf(cb_address_default.isChecked()));
        showLoading();
        TBY.http().post(url(ADDRESS_SAVE), params, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                ViewUtils.showToastSuccess("保存成功");
                // The form is cleared and the list reloaded, so the saved address appears as the
                // server now has it.
                hideEdit();
                loadAddresses();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(errMsg);
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    /**
     * The region names of regionid from the local city table, province first, then the street.
     */
    static String fullAddress(Address address) {
        // The repository is fetched here rather than taken from a field, because the method is
        // static and AddOrderActivity calls it too.
        CityRepository cityRepository = RepositoryFactory.getInstance().getCityRepository();
        StringBuilder sb = new StringBuilder();
        List<String> names = new ArrayList<>();
        // The walk starts at regionid and follows getParentId, adding each name at the front. For
        // an area under a city under a province, names ends up as province, city, area. The walk
        // stops once query returns null.
        City city = TextUtils.isEmpty(address.getRegionid()) ? null : cityRepository.query(address.getRegionid());
        while (city != null) {
            names.add(0, city.getName());
            city = cityRepository.query(city.getParentId());
        }
        for (String name : names) {
            sb.append(name);
        }
        // A null street adds nothing, so only the region names remain.
        sb.append(address.getAddress() == null ? "" : address.getAddress());
        return sb.toString();
    }

    /**
     * The adapter reads the activity's addresses list directly, so notifyDataSetChanged after each
     * load is enough to redraw it.
     */
    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return addresses.size();
        }

        @Override
        public Address getItem(int position) {
            return addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when there is none to recycle.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddressListActivity.this).inflate(R.layout.item_address_list, parent, false);
            }
            Address address = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_address_name)).setText(address.getName());
            ((TextView) convertView.findViewById(R.id.tv_address_phone)).setText(address.getPhone());
            ((TextView) convertView.findViewById(R.id.tv_address_detail)).setText(fullAddress(address));
            // The default marker is set on every bind, so a recycled row does not keep the
            // previous address's state.
            convertView.findViewById(R.id.tv_address_default).setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
