package callback;

/**
 * A row that is told each time its screen resumes.
 */
public interface ResumeListener {
    void onFragmentResume();
}
