package com.igexin.push.core.action2;

import java.util.ArrayList;
import java.util.List;

// A node of a dependency graph: its id, the ids it depends on, and how many depend on it.
public final class DependencyNode {

    public String id;
    public List<String> dependencies = new ArrayList<>();
    public int inDegree;
}
