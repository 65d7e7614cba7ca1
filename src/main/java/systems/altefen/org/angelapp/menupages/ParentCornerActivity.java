package systems.altefen.org.angelapp.menupages;

/**
 * Lists the parents' corner articles from the parentcorner endpoint, with RescuedKidsReportedActivity's code.
 */
public class ParentCornerActivity extends RescuedKidsReportedActivity {

    @Override
    protected String endpointName() {
        return "parentcorner";
    }
}
