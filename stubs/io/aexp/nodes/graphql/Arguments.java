package io.aexp.nodes.graphql;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the GraphQL client's argument values of one query field, named by its path (the
 * query names from the top, joined by dots, e.g. "history").
 */
public class Arguments {

	private final String dotPath;
	private final List<Argument> arguments;

	public Arguments(String dotPath, Argument... arguments) {
		this.dotPath = dotPath;
		this.arguments = Arrays.asList(arguments);
	}

	public String getDotPath() {
		return dotPath;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}
