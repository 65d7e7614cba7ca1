package systems.altefen.org.angelapp.menupages;

/**
 * Lists the kids events from the kidsevents endpoint, with RescuedKidsReportedActivity's code.
 */
public class KidsEventActivity extends RescuedKidsReportedActivity {

    @Override
    protected String endpointName() {
        return "kidsevents";
    }
}
