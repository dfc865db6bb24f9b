/*
 * Shows and edits the game's settings: two NumberPickers choose a multiplication and a division
 * sign from string-array resources, and two switches toggle a flipped number pad and sound.
 * onStart builds a SettingsSaver and loads the stored values into the widgets. After that, each
 * picker change or switch click writes straight back through that saver. Turning sound on or off
 * also makes the hosting MainActivity create or release its sound player, and the back button
 * hands navigation to the activity.
 */
package valdavia.game.calcfast.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Switch;

import valdavia.game.calcfast.MainActivity;
import valdavia.game.calcfast.R;
import valdavia.game.calcfast.storedata.SettingsSaver;

public class Settings extends Fragment implements View.OnClickListener{

    private MainActivity activity;
    private SettingsSaver settingsSaver;

    //Keeps the MainActivity this fragment is attached to
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.activity = (MainActivity)context;
        }
    }

    //Inflating layout
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        // Switches use click listeners rather than change listeners, so restoring their state with
        // setChecked in onStart neither saves it again nor touches the sound player.
        v.findViewById(R.id.settingsBack).setOnClickListener(this);
        v.findViewById(R.id.numberFlipSwitch).setOnClickListener(this);
        v.findViewById(R.id.soundSwitch).setOnClickListener(this);

        return v;
    }

    //Finding saved data to display
    public void onStart(){
        super.onStart();

        //Activity was not set from onAttach()
        if(activity == null) activity = (MainActivity) getActivity();

        //Gets saved settings
        settingsSaver = new SettingsSaver(activity);

        // The saver must exist before the pickers are set up, since their start values and change
        // listeners both use it.
        initSignPickers();

        //Sets signe of flipped numpad
        Switch flippedNumpad = getView().findViewById(R.id.numberFlipSwitch);
        flippedNumpad.setChecked(settingsSaver.getFlippedNumPad());

        //Sets sound settings
        Switch soundSwitch = getView().findViewById(R.id.soundSwitch);
        soundSwitch.setChecked(settingsSaver.getSound());
    }

    private void initSignPickers(){

        // The stored index selects the starting entry; Stats reads the same arrays with this index
        // to show the chosen sign.
        int mStartVal = settingsSaver.getMultiplicationSignIndex();
        String[] multiplicationSigns = getResources().getStringArray(R.array.multiplication_signs);

        NumberPicker multiplication = initPicker(R.id.multiplicationPicker, multiplicationSigns, mStartVal);
        // newVal is the picker position, which equals the array index because the range starts at
        // 0.
        multiplication.setOnValueChangedListener((picker, oldVal, newVal) -> settingsSaver.setMultiplicationSignIndex(newVal));

        int dStartVal = settingsSaver.getDivisionSignIndex();
        String[] divisionSigns = getResources().getStringArray(R.array.division_signs);

        NumberPicker division = initPicker(R.id.divisionPicker, divisionSigns, dStartVal);
        division.setOnValueChangedListener((picker, oldVal, newVal) -> settingsSaver.setDivisionSignIndex(newVal));
    }

    private NumberPicker initPicker(int id, String[] values, int startVal) {
        NumberPicker np = getView().findViewById(id);
        // The range is set before the displayed values so that it spans exactly the array; a
        // three-entry array gives 0 to 2.
        np.setMinValue(0);
        np.setMaxValue(values.length-1);
        np.setDisplayedValues(values);
        np.setValue(startVal);
        return np;
    }

    //User clicked something
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.settingsBack:
                activity.back();
                break;
            case R.id.numberFlipSwitch:
                // A Switch toggles itself before its click listener runs, so isChecked already
                // holds the new state.
                settingsSaver.setFlippedNumPad(((Switch)v).isChecked());
                break;
            case R.id.soundSwitch:
                boolean soundOn = ((Switch) v).isChecked();
                settingsSaver.setSound(soundOn);
                if(soundOn) activity.initSoundPlayer(); //Adds SoundPlayer
                else activity.releaseSoundPlayer(); //Removes/Releases SoundPlayer
                break;
        }
    }
}
