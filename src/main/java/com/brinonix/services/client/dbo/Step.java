package com.brinonix.services.client.dbo;

import com.brinonix.services.client.api.APIClientConnection;
import com.brinonix.services.common.ServiceException;
import com.brinonix.services.common.api.APIException;
import com.brinonix.services.common.api.APIRequest;
import com.brinonix.services.common.dbo.StepDBO;

import java.io.IOException;

/**
 * Operator class for the steps of a project.
 * @see Project
 */
public class Step {
    /** The reflection class. */
    public static final Class<Step> CLASS = Step.class;
    /** The data object. */
    StepDBO step;
    /** The project the step belongs to. */
    private Project parent;
    /** The connection associated with this object instance. */
    private final APIClientConnection conn;

    /**
     * Constructor providing a new step object; add it with {@link Project#addStep(Step)}.
     * @param conn connection to the Server.
     */
    public Step(APIClientConnection conn) {
        this(conn, null, null);
    }

    Step(APIClientConnection conn, Project parent, StepDBO step) {
        if (step == null) {
            step = new StepDBO();
        }
        this.conn = conn;
        this.parent = parent;
        this.step = step;
    }

    void setParent(Project parent) {
        this.parent = parent;
    }

    private Step wrap(StepDBO newStep) {
        if (newStep != null) {
            this.step = newStep;
        }
        return this;
    }

    /**
     * Create this step on the server, at its ordinal in its project.
     * @return the step object.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    Step create() throws IOException, ServiceException {
        step.checkDead();
        conn.request(3857);
        conn.writeEntry("step.DBO", step);
        return wrap(readDBO(conn.call()));
    }

    /**
     * Delete a step on the server.
     * @param conn connection to the Server.
     * @param stepUuid the step UUID.
     * @throws IOException  communications errors.
     * @throws ServiceException application error from server.
     */
    static void delete(APIClientConnection conn, String stepUuid) throws IOException, ServiceException {
        conn.request(3858);
        conn.writeEntry("step.uuid", stepUuid);
        conn.call();
    }

    private static StepDBO readDBO(APIRequest resp) throws APIException {
        Object[] array = resp.getArray("step.DBO");
        return array == null ? null : new StepDBO().fromArray(array);
    }

    public String getUuid() {
        return step.getUuid();
    }
    public String getDescription() {
        return step.getDescription();
    }
    public String getCommandText() {
        return step.getCommandText();
    }
    public void setDescription(String description) {
        step.setDescription(description);
    }
    public void setCommandText(String commandText) {
        step.setCommandText(commandText);
    }

    /**
     * The Step String representation.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(getClass().getName());
        builder.append("[").append(step.toString()).append("]");
        return builder.toString();
    }
}
