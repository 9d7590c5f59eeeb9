// Stand-in for Minecraft's Scoreboard (intermediary class_269): teams and which score holder is on which team.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_269 {
    private final Map<String, class_268> teams = new HashMap<>();
    private final Map<String, class_268> teamOf = new HashMap<>();

    /** getPlayerTeam: the team with that name, or null. */
    public class_268 method_1153(String name) { return teams.get(name); }

    /** addPlayerTeam: throws when the name is taken. */
    public class_268 method_1171(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        class_268 team = new class_268(name);
        teams.put(name, team);
        return team;
    }

    /** addPlayerToTeam: moves the holder onto the team (off any other). */
    public boolean method_1172(String holder, class_268 team) {
        class_268 old = teamOf.put(holder, team);
        if (old != null) old.members.remove(holder);
        team.members.add(holder);
        return true;
    }

    /** getPlayersTeam: the holder's team, or null. */
    public class_268 method_1164(String holder) { return teamOf.get(holder); }
}
