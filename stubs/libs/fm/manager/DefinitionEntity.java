// Stand-in for the video player library's clarity entry (library not served): a label and its URL.
package fm.manager;

public class DefinitionEntity {
    public String clarity;
    public String clarityUrl;
}
