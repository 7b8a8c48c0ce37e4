/*
 * Sends GraphQL queries over HTTP and maps each response onto a caller-given class. The context is
 * kept so the endpoint URL can be read from settings at query time. The token is kept so it can be
 * sent with each request.
 */
package com.cyvavik.umovandroid.graphql;

import android.content.Context;

import com.cyvavik.umovandroid.service.SettingsPropertiesService;

import io.aexp.nodes.graphql.GraphQLRequestEntity;
import io.aexp.nodes.graphql.GraphQLTemplate;

import java.util.HashMap;
import java.util.Map;

public class GraphQLService {

    private Context context;
    private String jwtToken;

    public GraphQLService(Context context, String jwtToken) {
        this.context = context;
        this.jwtToken = jwtToken;
    }
    /**
     * Builds and runs one query for requestEntity and returns its mapped data. Any failure,
     * whether in reading settings, the network or mapping, is printed and yields null.
     */
    public <R extends GraphQLRequest, T> T query(R requestEntity, Class<T> responseObject) {

        try {
            Map<String, String> headers = new HashMap<>();

            // The token is sent as-is in the Authorization header, with no scheme prefix added.
            headers.put("Authorization", this.jwtToken);

            // The query shape comes from the runtime class of requestEntity and its annotated
            // fields, while the argument values come from arguments(). The URL is re-read from
            // settings on every call.
            GraphQLRequestEntity requestWrapper = GraphQLRequestEntity.Builder()
                    .url(new SettingsPropertiesService(context).getSettingsProperties().getGraphqlUrl())
                    .headers(headers)
                    .request(requestEntity.getClass())
                    .arguments(requestEntity.arguments())
                    .build();

            return new GraphQLTemplate().query(requestWrapper, responseObject).getResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
