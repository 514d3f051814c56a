/*
 * Lets the user choose the temperature scale and the wind speed unit, storing each choice in the
 * "settings" shared preferences. onCreate reads the city passed in the intent, wires the two rows
 * to their dialogs and shows the stored units. initializeToolbar then colors the toolbar and
 * status bar from that city's first weather entry. Each dialog stores the tapped unit at once,
 * writes back the opening unit on Cancel, and on OK refreshes its row and sets settingsChanged.
 * Leaving through the toolbar arrow or Back with settingsChanged set shows a loading wheel and
 * tells the static cityPagerActivity that settings changed.
 */
package lb.com.ali.nooreddine.ultimateweather.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lb.com.ali.nooreddine.ultimateweather.CityPager;
import lb.com.ali.nooreddine.ultimateweather.R;
import lb.com.ali.nooreddine.ultimateweather.Utils.Functions;
import lb.com.ali.nooreddine.ultimateweather.object.CurrentWeatherCity;

@SuppressWarnings("ALL")
public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout temp_scale_container, wind_speed_container;
    private TextView temp_scale_value, wind_speed_value;
    /**
     * City received from the launching screen. initializeToolbar reads its first weather entry, so
     * onCreate must fill it before that call.
     */
    CurrentWeatherCity currentWeatherCity = null;
    /**
     * Set only by either dialog's OK button, never by Cancel. When true, leaving the screen asks
     * cityPagerActivity to refresh with the new units.
     */
    boolean settingsChanged = false;
    /**
     * Static reference to the pager screen. It is assigned outside this class and read only when
     * settingsChanged is true.
     */
    public static CityPager cityPagerActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Reads the city under the key AddNewCity uses for its dialog value; it stays null if
            // the intent has no such extra.
            currentWeatherCity = getIntent().getParcelableExtra(AddNewCity.VALUE_NAME_DIALOG);
        }
        setContentView(R.layout.app_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        temp_scale_container = (RelativeLayout) findViewById(R.id.temp_scale_container);
        wind_speed_container = (RelativeLayout) findViewById(R.id.wind_speed_container);
        temp_scale_value = (TextView) findViewById(R.id.temp_scale_value);
        wind_speed_value = (TextView) findViewById(R.id.wind_speed_value);
        temp_scale_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scaleDialog();
            }
        });
        wind_speed_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windSpeedDialog();
            }
        });
        // Both row labels come from the stored preferences, so the screen opens showing the units
        // currently in effect.
        String unit = Functions.getTempValue(getApplicationContext());
        String speed_unit = Functions.getSpeedUnits(getApplicationContext());
        temp_scale_value.setText(unit);
        wind_speed_value.setText(speed_unit);

        // Runs last because it needs the toolbar found above and the city read from the intent.
        initializeToolbar();
    }

    private void initializeToolbar() {
        // Functions.getColor picks the toolbar color resource from the city's first weather
        // condition. The next line passes the same entry for the status bar.
        toolbar.setBackgroundColor(getResources().getColor(Functions.getColor(currentWeatherCity.getWeather().get(0))));
        Functions.changeStatusBarColor(this, currentWeatherCity.getWeather().get(0));
        setSupportActionBar(toolbar);
        // Clears the default title so only the up arrow, enabled next, shows in the toolbar.
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager is asked to refresh only when a unit was confirmed with OK, and a
                // loading wheel is shown while it does so.
                if (settingsChanged) {
                    Functions.showLoadingWheelDialog(SettingsActivity.this, false, false);
                    cityPagerActivity.notifySettingsChanged(SettingsActivity.this);
                }
                finish();
                // An enter animation of 0 means the screen underneath appears without animation
                // while this one fades out.
                overridePendingTransition(0, R.anim.fadeout);
            }
        });
    }

    private void scaleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.temperature_scale_text));
        // The item order in R.array.temp_scale must match the indexes chosen below: 0 for metric,
        // 1 for imperial and 2 for anything else.
        final CharSequence[] scaleArray = getResources().getStringArray(R.array.temp_scale);
        int idOfSelected;
        // Unit stored when the dialog opens. It is final so the Cancel handler can write it back.
        final String unit = Functions.getTempUnits(getApplicationContext());
        // Maps the stored unit name to a list position. For example, a stored imperial value
        // preselects item 1, and any unit that is neither metric nor imperial, such as kelvin,
        // falls to 2.
        if (unit.equalsIgnoreCase(getString(R.string.metric_text))) {
            idOfSelected = 0;
        } else if (unit.equalsIgnoreCase(getString(R.string.imperial_text))) {
            idOfSelected = 1;
        } else {
            idOfSelected = 2;
        }
        builder.setSingleChoiceItems(scaleArray, idOfSelected, new DialogInterface.OnClickListener() {
            String selected = null;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The tapped display label is turned into the unit name kept in preferences:
                // celsius becomes metric, fahrenheit becomes imperial, and any other label becomes
                // kelvin.
                selected = scaleArray[i].toString();
                SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                if (selected.equalsIgnoreCase(getString(R.string.celsius_text))) {
                    selected = getString(R.string.metric_text);
                } else if (selected.equalsIgnoreCase(getString(R.string.fahrenheit_text))) {
                    selected = getString(R.string.imperial_text);
                } else {
                    selected = getString(R.string.kelvin_text);
                }
                editor.putString(getString(R.string.selected_temp_scale_unity), selected);
                // commit saves synchronously, so the choice is already stored when OK or Cancel
                // runs.
                editor.commit();
            }
        });
        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The label is rebuilt from the stored unit rather than from the tapped item, so
                // the row shows whatever the last tap saved.
                temp_scale_value.setText(Functions.getTempValue(getApplicationContext()));
                settingsChanged = true;
            }
        }).setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A tap stores its unit at once, so Cancel puts back the one the dialog opened with.
                getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(getString(R.string.selected_temp_scale_unity), unit).commit();
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through OK or Cancel and one of those handlers
        // always runs after a tap.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    private void windSpeedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.wind_speed_text));
        // Positions in R.array.speed_scale are matched against the stored unit:
        // kilometer_par_heur_text is 0, mile_par_heur_text is 1 and meter_par_second is 2.
        final CharSequence[] scaleArray = getResources().getStringArray(R.array.speed_scale);
        // Starts at 0, so a stored unit that matches none of the three preselects the first item.
        int idOfSelected = 0;
        final String unit = Functions.getSpeedUnits(getApplicationContext());
        if (unit.equalsIgnoreCase(getString(R.string.kilometer_par_heur_text))) {
            idOfSelected = 0;
        } else if (unit.equalsIgnoreCase(getString(R.string.mile_par_heur_text))) {
            idOfSelected = 1;
        } else if (unit.equalsIgnoreCase(getString(R.string.meter_par_second))) {
            idOfSelected = 2;
        }
        builder.setSingleChoiceItems(scaleArray, idOfSelected, new DialogInterface.OnClickListener() {
            String selected = null;

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selected = scaleArray[i].toString();
                SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Unlike the temperature dialog, this one stores the tapped label itself without
                // translating it.
                editor.putString(getString(R.string.selected_speed_scale_unity), selected);
                editor.commit();
            }
        });
        builder.setPositiveButton(R.string.ok_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences sharedPref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                // Reads back what the last tap stored, with kilometer_par_heur_text as the default
                // when nothing was saved.
                String selected = sharedPref.getString(getString(R.string.selected_speed_scale_unity), getString(R.string.kilometer_par_heur_text));
                wind_speed_value.setText(selected);
                settingsChanged = true;
            }
        }).setNegativeButton(R.string.cancel_button_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Writes back the unit read when the dialog opened, undoing any tap, the same way
                // the temperature dialog does.
                getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString(getString(R.string.selected_speed_scale_unity), unit).commit();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Sends the same notification as the toolbar arrow, but here the default back handling
        // runs before it.
        super.onBackPressed();
        if (settingsChanged) {
            Functions.showLoadingWheelDialog(SettingsActivity.this, false, false);
            cityPagerActivity.notifySettingsChanged(SettingsActivity.this);
        }
        // Replaces the default closing animation with the fade-out.
        overridePendingTransition(0, R.anim.fadeout);
    }


}
