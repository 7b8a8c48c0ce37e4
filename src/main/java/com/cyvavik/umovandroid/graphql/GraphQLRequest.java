/*
 * Contract for GraphQL request objects: query arguments plus the client id.
 */
package com.cyvavik.umovandroid.graphql;

import io.aexp.nodes.graphql.Arguments;

import java.util.List;

public interface GraphQLRequest {
    List<Arguments> arguments();

    long clientId();
}
