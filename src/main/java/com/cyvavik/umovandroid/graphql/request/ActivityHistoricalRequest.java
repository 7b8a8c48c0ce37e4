/*
 * Describes the GraphQL "history" query for one activity historical record. The query is shaped by
 * the annotated history field and parameterised by the client id and record id.
 */
package com.cyvavik.umovandroid.graphql.request;

import android.content.Context;

import com.cyvavik.umovandroid.graphql.GraphQLRequest;
import com.cyvavik.umovandroid.service.AgentService;

import io.aexp.nodes.graphql.Argument;
import io.aexp.nodes.graphql.Arguments;
import io.aexp.nodes.graphql.annotations.GraphQLArgument;
import io.aexp.nodes.graphql.annotations.GraphQLIgnore;
import io.aexp.nodes.graphql.annotations.GraphQLProperty;

import java.util.Arrays;
import java.util.List;

public class ActivityHistoricalRequest implements GraphQLRequest {

    /**
     * Fields marked with GraphQLIgnore hold the inputs only and are kept out of the generated
     * selection.
     */
    @GraphQLIgnore
    private Context context;
    @GraphQLIgnore
    private long clientId;
    @GraphQLIgnore
    private long activityHistoricalId;

    /**
     * The argument names declared here must match the Argument names built in arguments(). The
     * field is never assigned here; its type defines which sub-fields are selected.
     */
    @GraphQLProperty(name = "history", arguments = {
            @GraphQLArgument(name = "clientId"),
            @GraphQLArgument(name = "id")
    })
    private ActivityHistoricalWrapperRequest history;

    /**
     * The client id is resolved from the current agent at construction, so the context must
     * already have a current agent.
     */
    public ActivityHistoricalRequest(Context context, long activityHistoricalId) {
        this.context = context;
        this.activityHistoricalId = activityHistoricalId;
        this.clientId = new AgentService(this.context).getCurrentAgent().getCentralClientId();
    }

    @Override
    public List<Arguments> arguments() {
        // "history" is the path of the annotated field that receives these arguments; renaming
        // either side breaks the match.
        return Arrays.asList(new Arguments("history",
                new Argument("clientId", this.clientId),
                new Argument("id", this.activityHistoricalId)));
    }

    @Override
    public long clientId() {
        return this.clientId;
    }
}
