package draw.dlwapp.rangolidraw.drw_helperclasses;

import java.util.ArrayList;

/**
 * Guided steps of a design, one entry per path of RangoliPaths. A non-zero entry starts a step and
 * says how many paths it covers; zeros continue it.
 */
public class StepStore {

    /** Every path is a step of its own. */
    public static ArrayList<Integer> loadSteps(String imageId) {
        ArrayList<Integer> steps = new ArrayList<>();
        // The paths are loaded only to be counted. A design of 3 paths gives [1, 1, 1].
        int paths = RangoliPaths.loadPaths(imageId).size();
        for (int i = 0; i < paths; i++) {
            steps.add(1);
        }
        return steps;
    }
}
