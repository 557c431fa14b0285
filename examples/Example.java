import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.client.dbo.Build;
import com.brinonix.services.client.dbo.Project;
import com.brinonix.services.client.dbo.Step;

/**
 * A short tour of the BrinoNix services client: connect to the server that bfclient.conf
 * names, log in, create a project with two steps, list the projects, fire a build, log out.
 * Arguments: [user] [password], admin admin by default.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String user = args.length > 0 ? args[0] : "admin";
        String password = args.length > 1 ? args[1] : "admin";
        try (APIClientConnection conn = new APIClientConnection()) {
            conn.authUser(user, password);

            Project project = new Project(conn);
            project.setName("example-" + System.currentTimeMillis());
            for (String[] s : new String[][] { { "checkout", "git pull" }, { "compile", "make all" } }) {
                Step step = new Step(conn);
                step.setDescription(s[0]);
                step.setCommandText(s[1]);
                project.addStep(step);
            }
            project.create();
            System.out.println("Created:  " + project);

            System.out.println("Projects:");
            for (Project p : Project.findAll(conn)) {
                System.out.println("  " + p.getName() + " (" + p.getUuid() + ")");
            }

            Build build = project.fire();
            System.out.println("Fired:    " + build);

            conn.logout();
        }
    }
}
