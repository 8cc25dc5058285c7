/*
 * Binds the shared user-profile form inside a given View: name, read-only email, masked phone,
 * address, town spinner and zip code. The constructor clears every input and fills the spinner
 * from getTowns(), whose first entry is blank and means no town chosen. fillFields loads a User
 * into the form, verifyFields reports what is missing, and getUser builds a new User from the
 * inputs. The spinner positions and getTownPosition both rely on getTowns() giving the same list
 * in the same order each time.
 */
package com.meldelin.beautylab.android.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldelin.beautylab.android.R;
import com.meldelin.beautylab.android.entity.User;
import com.meldelin.beautylab.android.view.MaskEditText;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHelper {

    /**
     * Protected so that subclasses can reach the Context and find their own views.
     */
    protected View view;
    /**
     * Protected so that subclasses can focus it and show the keyboard on it.
     */
    protected EditText etName;
    private TextView tvEmail;
    private EditText etPhone;
    private EditText etAddress;
    private Spinner spTown;
    private EditText etZipCode;

    public UserInfoHelper(View view) {
        this.view = view;

        etName = (EditText) view.findViewById(R.id.et_user_name);
        etName.setText("");
        tvEmail = (TextView) view.findViewById(R.id.tv_user_email);
        tvEmail.setText("");
        etPhone = (EditText) view.findViewById(R.id.et_user_phone);
        etPhone.setText("");
        // Every text change to the phone input, including setText in fillFields, reaches this
        // watcher with the pattern "###-###-####".
        MaskEditText phoneMask = new MaskEditText("###-###-####", etPhone);
        etPhone.addTextChangedListener(phoneMask);
        etAddress = (EditText) view.findViewById(R.id.et_user_address);
        etAddress.setText("");
        spTown = (Spinner) view.findViewById(R.id.sp_user_town);
        spTown.setSelection(0);
        etZipCode = (EditText) view.findViewById(R.id.et_user_zip_code);
        etZipCode.setText("");

        // Items use spinner_town_item for the closed view and spinner_town_list for the drop-down
        // rows.
        ArrayAdapter<String> townAdapter = new ArrayAdapter<>(view.getContext(), R.layout.spinner_town_item, getTowns());
        townAdapter.setDropDownViewResource(R.layout.spinner_town_list);
        spTown.setAdapter(townAdapter);
    }

    public void fillFields(User user) {
        etName.setText(user.getFullName());
        tvEmail.setText(user.getEmail());
        etPhone.setText(user.getPhone());
        etAddress.setText(user.getAddress());
        // A town not in the list, or null, maps to position 0, the blank entry.
        spTown.setSelection(getTownPosition(user.getTown()));
        etZipCode.setText(user.getZipCode());
        if ("Facebook".equals(user.getAccount())) {
        }
    }

    /**
     * Returns one localized message per missing item, each followed by a newline, or an empty
     * string when all are filled. For example, an empty name and zip code give the name message, a
     * newline, the zip message and a newline. Email is not checked, since it is not editable here.
     */
    public String verifyFields() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(etName.getText().toString())) {
            sb.append(view.getContext().getString(R.string.fill_name)).append("\n");
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            sb.append(view.getContext().getString(R.string.fill_phone)).append("\n");
        }
        if (TextUtils.isEmpty(etAddress.getText().toString())) {
            sb.append(view.getContext().getString(R.string.fill_address)).append("\n");
        }
        // Position 0 is the blank placeholder, so it counts as no town.
        if (spTown.getSelectedItemPosition() == 0) {
            sb.append(view.getContext().getString(R.string.fill_town)).append("\n");
        }
        if (TextUtils.isEmpty(etZipCode.getText().toString())) {
            sb.append(view.getContext().getString(R.string.fill_zip_code)).append("\n");
        }
        return sb.toString();
    }

    public User getUser() {
        User user = new User();
        user.setFullName(etName.getText().toString());
        // Country is fixed and email is not copied; if the spinner is on position 0, the town is
        // the empty string.
        user.setCountry("Puerto Rico");
        user.setPhone(etPhone.getText().toString());
        user.setAddress(etAddress.getText().toString());
        user.setTown(spTown.getSelectedItem().toString());
        user.setZipCode(etZipCode.getText().toString());
        return user;
    }

    /**
     * Email is left out, since it is a TextView and is never editable here.
     */
    protected void enableFields(boolean enable) {
        etName.setEnabled(enable);
        etPhone.setEnabled(enable);
        etAddress.setEnabled(enable);
        spTown.setEnabled(enable);
        etZipCode.setEnabled(enable);
    }

    /**
     * A linear search by exact, accent-sensitive string equality; the first match wins and the
     * default is 0.
     */
    private int getTownPosition(String town) {
        int position = 0;
        List<String> towns = getTowns();
        for (int i = 0; i < towns.size(); i++) {
            if (towns.get(i).equals(town)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Builds a new list on each call. Index 0 must stay the blank entry that verifyFields and
     * getTownPosition treat as no town. Entries are matched by exact name, so renaming one, for
     * example by dropping an accent, makes users stored with the old name show as blank.
     */
    private List<String> getTowns() {
        List<String> towns = new ArrayList<>();
        towns.add("");
        towns.add("Aguada");
        towns.add("Aguadilla");
        towns.add("Aguas Buenas");
        towns.add("Aibonito");
        towns.add("Añasco");
        towns.add("Arecibo");
        towns.add("Arroyo");
        towns.add("Barceloneta");
        towns.add("Barranquitas");
        towns.add("Bayamón");
        towns.add("Cabo Rojo");
        towns.add("Caguas");
        towns.add("Camuy");
        towns.add("Canóvanas");
        towns.add("Carolina");
        towns.add("Cataño");
        towns.add("Cayey");
        towns.add("Ceiba");
        towns.add("Ciales");
        towns.add("Cidra");
        towns.add("Coamo");
        towns.add("Comerío");
        towns.add("Corozal");
        towns.add("Culebra");
        towns.add("Dorado");
        towns.add("Fajardo");
        towns.add("Florida");
        towns.add("Guánica");
        towns.add("Guayama");
        towns.add("Guayanilla");
        towns.add("Guaynabo");
        towns.add("Gurabo");
        towns.add("Hatillo");
        towns.add("Hormigueros");
        towns.add("Humacao");
        towns.add("Isabela");
        towns.add("Jayuya");
        towns.add("Juana Díaz");
        towns.add("Juncos");
        towns.add("Lajas");
        towns.add("Lares");
        towns.add("Las Marías");
        towns.add("Las Piedras");
        towns.add("Loiza");
        towns.add("Luquillo");
        towns.add("Manatí");
        towns.add("Maricao");
        towns.add("Maunabo");
        towns.add("Mayagüez");
        towns.add("Moca");
        towns.add("Morovis");
        towns.add("Naguabo");
        towns.add("Naranjito");
        towns.add("Orocovis");
        towns.add("Patillas");
        towns.add("Peñuelas");
        towns.add("Ponce");
        towns.add("Quebradillas");
        towns.add("Rincón");
        towns.add("Río Grande");
        towns.add("Sabana Grande");
        towns.add("Salinas");
        towns.add("San Germán");
        towns.add("San Juan");
        towns.add("San Lorenzo");
        towns.add("San Sebastián");
        towns.add("Santa Isabel");
        towns.add("Toa Alta");
        towns.add("Toa Baja");
        towns.add("Trujillo Alto");
        towns.add("Utuado");
        towns.add("Vega Alta");
        towns.add("Vega Baja");
        towns.add("Vieques");
        towns.add("Villalba");
        towns.add("Yabucoa");
        towns.add("Yauco");
        return towns;
    }

}
