package systems.altefen.org.angelapp.menupages;

/**
 * Lists the reported missing kids from the reportedmissingkids endpoint, with RescuedKidsReportedActivity's code.
 */
public class MissingKidsReportedActivity extends RescuedKidsReportedActivity {

    @Override
    protected String endpointName() {
        return "reportedmissingkids";
    }
}
