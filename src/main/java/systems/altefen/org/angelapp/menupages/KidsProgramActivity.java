package systems.altefen.org.angelapp.menupages;

/**
 * Lists the kids TV programs from the kidsprograms endpoint, with RescuedKidsReportedActivity's code.
 */
public class KidsProgramActivity extends RescuedKidsReportedActivity {

    @Override
    protected String endpointName() {
        return "kidsprograms";
    }
}
