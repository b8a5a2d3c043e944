// Stand-in for the host's data-grid API: the in-memory metaspace (one per name in the JVM).
package com.tibco.as.space;

import com.tibco.as.space.listener.SpaceListener;
import com.tibco.as.space.persistence.AlterAction;
import com.tibco.as.space.router.RouterAlterAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** A member's connection to a metaspace: the spaces, the members, the lock and transaction context of each thread. */
public class Metaspace {
    private static final AtomicInteger MEMBER_IDS = new AtomicInteger();

    final Grid grid;
    private final MemberDef memberDef;
    private final Member self;
    private final ThreadLocal<Context> context = new ThreadLocal<Context>();
    final Map<String, Space> spaces = new ConcurrentHashMap<String, Space>();
    private volatile boolean closed;

    private Metaspace(Grid grid, MemberDef memberDef) {
        this.grid = grid;
        this.memberDef = memberDef;
        String name = memberDef.getMemberName();
        if (name == null || name.length() == 0) {
            name = "member-" + MEMBER_IDS.incrementAndGet();
        }
        this.self = new Member(name, this);
    }

    /** Joins the metaspace of that name; a member name already connected gets its connection back. */
    public static synchronized Metaspace connect(String name, MemberDef memberDef) throws ASException {
        if (name == null || name.length() == 0) {
            throw new ASException(ASStatus.INVALID_ARG, "metaspace name is empty");
        }
        Grid grid = Grid.get(name);
        MemberDef def = memberDef == null ? MemberDef.create() : memberDef;
        for (Metaspace m : grid.members) {
            if (def.getMemberName() != null && def.getMemberName().equals(m.self.getName())) {
                return m;
            }
        }
        Metaspace ms = new Metaspace(grid, def);
        grid.members.add(ms);
        return ms;
    }

    public String getName() { return grid.name; }
    public MemberDef getMemberDef() { return memberDef; }
    public Member getSelfMember() { return self; }

    public Collection<Member> getMetaspaceMembers() {
        List<Member> members = new ArrayList<Member>();
        for (Metaspace m : grid.members) {
            members.add(m.self);
        }
        return members;
    }

    public Collection<Member> getMetaspaceRemoteMembers() {
        Collection<Member> members = getMetaspaceMembers();
        members.remove(self);
        return members;
    }

    public Member getMember(String memberName) {
        for (Metaspace m : grid.members) {
            if (m.self.getName().equals(memberName)) {
                return m.self;
            }
        }
        return null;
    }

    /** Defines a space; defining it again alters it (its persister and router are told). */
    public void defineSpace(SpaceDef spaceDef) throws ASException {
        if (spaceDef.getName() == null || spaceDef.getFieldDefs().isEmpty()) {
            throw new ASException(ASStatus.INVALID_ARG, "a space needs a name and fields");
        }
        if (spaceDef.getKeyDef().getFieldNames().isEmpty()) {
            throw new ASException(ASStatus.INVALID_ARG, "space " + spaceDef.getName() + " has no key");
        }
        Grid.Store store;
        SpaceDef old = null;
        synchronized (grid) {
            store = grid.spaces.get(spaceDef.getName());
            if (store == null) {
                grid.spaces.put(spaceDef.getName(), new Grid.Store(grid, spaceDef));
                return;
            }
            old = store.def;
            store.def = spaceDef;
        }
        if (store.persister != null) {
            store.persister.onAlter(new AlterAction(getName(), spaceDef.getName(), spaceDef, old));
        }
        if (store.router != null) {
            store.router.onAlter(new RouterAlterAction(spaceDef, old));
        }
    }

    public SpaceDef getSpaceDef(String spaceName) {
        Grid.Store store = grid.spaces.get(spaceName);
        return store == null ? null : store.def;
    }

    public Collection<String> getUserSpaceNames() {
        return new ArrayList<String>(grid.spaces.keySet());
    }

    public Space getSpace(String spaceName) throws ASException {
        return getSpace(spaceName, Member.DistributionRole.LEECH);
    }

    /** Joins a defined space in a role (a seeder keeps entries, a leech only uses them). */
    public Space getSpace(String spaceName, Member.DistributionRole role) throws ASException {
        Space space = spaces.get(spaceName);
        if (space != null) {
            return space;
        }
        Grid.Store store = grid.spaces.get(spaceName);
        if (store == null) {
            throw new ASException(ASStatus.NOT_FOUND, "space " + spaceName + " is not defined in metaspace " + getName());
        }
        space = new Space(store, this, role, true);
        spaces.put(spaceName, space);
        space.join();
        return space;
    }

    public void takeContext(Context ctx) {
        context.set(ctx);
    }

    /** Hands the thread's context on: the thread keeps none. */
    public Context releaseContext() {
        Context ctx = currentContext();
        context.remove();
        return ctx;
    }

    Context currentContext() {
        Context ctx = context.get();
        if (ctx == null) {
            ctx = new Context();
            context.set(ctx);
        }
        return ctx;
    }

    void forgetContext() {
        context.remove();
    }

    /** The thread's context, or null when it has none. */
    Context heldContext() {
        return context.get();
    }

    public void beginTransaction() throws ASException {
        Context ctx = currentContext();
        if (ctx.inTransaction) {
            throw new ASException(ASStatus.INVALID_STATE, "a transaction is already open in " + ctx);
        }
        ctx.inTransaction = true;
    }

    public void commitTransaction() throws ASException {
        end(false);
    }

    public void rollbackTransaction() throws ASException {
        end(true);
    }

    private void end(boolean rollback) throws ASException {
        Context ctx = heldContext();
        if (ctx == null || !ctx.inTransaction) {
            throw new ASException(ASStatus.INVALID_STATE, "no transaction is open");
        }
        synchronized (grid) {
            if (rollback) {
                for (int i = ctx.undo.size() - 1; i >= 0; i--) {
                    ctx.undo.get(i).run();
                }
            }
            ctx.undo.clear();
            for (Grid.Store store : grid.spaces.values()) {
                synchronized (store) {
                    store.locks.values().removeIf(owner -> owner == ctx);
                }
            }
        }
        ctx.inTransaction = false;
    }

    public void stopListener(SpaceListener listener) throws ASException {
        for (Grid.Store store : grid.spaces.values()) {
            store.listeners.removeIf(r -> r.listener == listener);
        }
    }

    /** Leaves every space and the metaspace. */
    public void close() throws ASException {
        if (closed) {
            return;
        }
        closed = true;
        for (Space s : new ArrayList<Space>(spaces.values())) {
            s.close();
        }
        grid.members.remove(this);
    }

    public String toString() {
        return "Metaspace[" + getName() + ", " + self.getName() + "]";
    }
}
