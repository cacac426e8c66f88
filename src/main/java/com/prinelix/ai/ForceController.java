package com.prinelix.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Controller for the forces.
 */
public class ForceController
    extends ItemList<ForceListener>
    implements Updatable
{
    /**
     * Stays null until createInstance runs, so getInstance returns null before that.
     */
    private static ForceController instance;

    /**
     * Set when a human player has sent a force this turn.
     */
    private boolean sentThisTurn = false;

    /**
     * All the forces which are currently active.
     */
    private List<Force> forces = new ArrayList<Force>();

    /**
     * Flag to check if init has been already done.
     */
    private boolean initialized = false;

    /**
     * Flag to check if initOnce has been already done.
     */
    private boolean initializedOnce = false;

    private ForceController()
    {
        Logger.getInstance().debug("Construction of ForceController.");
    }

    /**
     * The # of units that can be sent determines the max # of resources that
     * can be sent. This method computes the # of resources for a given # of
     * units to check if that limit has been violated.
     */
    public static int maxResourcesForUnits(int units)
    {
        // Each unit can carry 10 resources, so 5 units can carry at most 50.
        return units * 10;
    }

    /**
     * The # of units which can be sent limits the # of resources
     * which can be sent.
     *
     * This method limits the # of resources which can be sent from the base.
     */
    public static int limitForBase(int units, Base base)
    {
        // With 5 units, a base holding 30 resources can send 30, and a base holding 80 can send
        // 50.
        return Math.min(maxResourcesForUnits(units), base.getResources());
    }

    /**
     * If there is a force being built, merge this force with that force.
     */
    private ForceInit mergeWithExisting(ForceInit input)
    {
        // Only a force with turnsSinceStart of 0, the same owner and the same origin and
        // destination is merged. Every send on a route in a turn folds into that one force, so at
        // most one such force should exist.
        Force existing = null;
        for (Force force : forces)
        {
            if (force.getTurnsSinceStart() == 0 &&
                force.getOwnerId() == input.ownerId &&
                force.getOriginBaseId() == input.originBaseId &&
                force.getDestBaseId() == input.destBaseId)
            {
                Logger.assertTrue(existing == null,
                                  "There should always be a single force to" +
                                  " merge.");
                existing = force;
            }
        }
        if (existing != null)
        {
            // This runs after the loop ends, so removing from forces does not disturb the
            // iteration.
            recallForce(existing);

            // Units and resources are summed, for example 3 + 4 units gives 7. Kill percentage,
            // start turn and distance come from the new input.
            input = new ForceInit(
                    input.ownerId,
                    input.units + existing.getUnits(),
                    input.killPercentage,
                    input.res + existing.getRes(),
                    input.originBaseId,
                    input.destBaseId,
                    input.startTurn,
                    input.turnsToTarget);
        }
        return input;
    }

    /**
     * Instance init.
     */
    static void createInstance()
    {
        instance = new ForceController();
    }

    /**
     * Gets the singleton instance.
     */
    public static ForceController getInstance()
    {
        return instance;
    }

    /**
     * Notify listeners that a force has been recalled.
     */
    private void notifyRecalled(final Force force)
    {
        Logger.getInstance().info(
                "A force has been recalled " +
                "on base " +
                BaseController.getInstance().getBase(force.getOriginBaseId())
                              .getName() + " by " +
                PlayerController.getInstance().getPlayer(force.getOwnerId()).getName());

        for (ForceListener listener : getItems())
        {
            listener.onRecalled(force);
        }
    }

    /**
     * @return a list of active forces sent by the player.
     */
    public List forcesSentBy(Player player)
    {
        List result = new ArrayList();
        for (Force force : forces)
        {
            if (force.getOwnerId() == player.getId())
            {
                result.add(force);
            }
        }
        Logger.getInstance().debug(
                "Found " + result.size()+ " forces sent by player " + player.getName());
        return result;
    }

    /**
     * Flags that a human player has sent a force this turn.
     */
    void flagIfHuman(Base base)
    {
        // Only human owners set the flag, so AI sends never count as a human action.
        if (PlayerController.getInstance().getPlayer(base.getOwnerId()).isHuman())
        {
            sentThisTurn = true;
        }
    }

    /**
     * Adds a new force to the list with the selected amount of units and
     * associated resources.
     */
    public void sendForce(Base baseFrom, int units, int res, Base baseTo)
    {
        // Zero or negative units are ignored with a warning. No force is created and sentThisTurn
        // is left unchanged.
        if (units > 0)
        {
            Logger.assertTrue(initialized, "ForceController is not inited");
            Logger.assertTrue(baseFrom.getId() != baseTo.getId(),
                              "Force source and destination bases are the " +
                              "same: " + baseFrom.getId());
            Logger.assertTrue(res <= maxResourcesForUnits(units),
                              "Tring to send force with: " + res + " resources" +
                              " while max allowed for number of units " + units +
                              " is: " + maxResourcesForUnits(units));
            flagIfHuman(baseFrom);

            ForceInit input = new ForceInit(
                baseFrom.getOwnerId(),
                units,
                baseFrom.getKillPercent(),
                res,
                baseFrom.getId(),
                baseTo.getId(),
                TurnController.getInstance().getCurrentTurn(),
                BaseController.getInstance().getDistance(baseFrom, baseTo));

            // Merging happens before the add so the route keeps a single force for this turn.
            input = mergeWithExisting(input);
            Force force = new Force(input);
            forces.add(force);
            notifyCreated(force);
        }
        else
        {
            Logger.getInstance().warning(
                    "Disregarded invalid attempt to send force with 0 units!");
        }
    }

    /**
     * Recalls an existing force if it can be recalled.
     */
    public void recallForce(Force force)
    {
        // Only a force that has not moved yet is removed. Any other force is left in place and a
        // warning is logged.
        if (force.hasNotMoved())
        {
            flagIfHuman(BaseController.getInstance().getBase(force.getOriginBaseId()));
            notifyRecalled(force);
            // The remove sits inside the assert argument. Java always evaluates it, so the force
            // is removed whether or not asserts throw.
            Logger.assertTrue(forces.remove(force), "Failure to remove force.");
        }
        else
        {
            Logger.getInstance().warning(
                    "Disregarded invalid attempt to recall force which cannot be recalled!");
        }
    }

    /**
     * Inits controller with list of forces.
     */
    void init(List initList, List stateList)
    {
        // init requires initOnce and resets the turn flag and the force list before loading.
        Logger.assertTrue(initializedOnce, "Invalid attempt to call Init before InitOnce.");
        initialized = true; 
        sentThisTurn = false;
        forces.clear();

        // The two lists are paired by index, and stateList must be at least as long as initList.
        // If either list is null, the controller starts with no forces.
        if (null != initList && null != stateList)
        {
            for (int i = 0; i < initList.size(); ++i)
            {
                ForceInit init = (ForceInit)initList.get(i);
                ForceState state = (ForceState)(stateList.get(i));

                Force force = new Force(init, state);
                forces.add(force);

                // Loaded forces raise onInited, not onCreated, so listeners can tell restored
                // forces from new ones.
                notifyInited(force);
            }
        }
    }

    /**
     * @return true if the player has sent a force which will end up on the base.
     */
    public boolean hasForceSentTo(Player player, Base base)
    {
        for (Force force : forces)
        {
            if (force.getOwnerId() == player.getId() &&
                force.getDestBaseId() == base.getId())
            {
                Logger.getInstance().debug(
                        "Found force sent by player " + player.getName() +
                        " on route to base " + base.getName());
                // Returns on the first match. Only one force needs to exist.
                return true;
            }
        }

        return false;
    }

    /**
     * @return a list of all forces heading to the base.
     */
    public List<Force> forcesHeadingTo(Base base)
    {
        List<Force> forcesHeadingTo = new ArrayList<Force>();
        for (Force force : forces)
        {
            if (force.getDestBaseId() == base.getId())
            {
                forcesHeadingTo.add(force);
            }
        }
        return forcesHeadingTo;
    }

    /**
     * Notify listeners that a force has been inited.
     */
    void notifyInited(final Force force)
    {
        Logger.getInstance().info("Force inited from base " +
                BaseController.getInstance().getBase( force.getOriginBaseId()).getName() +
                " sent by player " +
                PlayerController.getInstance().getPlayer(force.getOwnerId()).getName() + " : " +
                force.getUnits() + " @ " +
                force.getKillPercentage() + "% " +
                "going to base " + BaseController.getInstance()
                .getBase(force.getDestBaseId()).getName() +
                " will arrive in " + force.getTurnsRemaining() +
                " turns.");

        for (ForceListener listener : getItems())
        {
            listener.onInited(force);
        }

    }

    /**
     * @return the detected forces of other players heading to the base, or
     * null if the base has no radar.
     */
    public List getDetectedIncomingForces(Base base)
    {
        // Returns null, not an empty list, for a base without radar, so callers must check for null.
        List result = null;

        if (base.hasRadar())
        {
            result = new ArrayList();
            for (Force force : forcesHeadingTo(base))
            {
                // Keeps only detected forces heading to this base whose owner differs from the
                // base owner.
                if (force.isDetected() && force.getOwnerId() != base.getOwnerId())
                {
                    result.add(force);
                }
            }
        }
        return result;
    }

    /**
     * Do once initialization, called only one time.
     */
    void initOnce()
    {
        // Registering with TurnController makes onUpdate run each turn. A second call would
        // register twice.
        Logger.assertTrue(!initializedOnce, "Invalid attempt to call InitOnce twice.");
        initializedOnce = true;
        TurnController.getInstance().addFirst(this);
    }

    /**
     * Notify listeners that a force has progressed.
     */
    void notifyProgress(Force force)
    {
        for (ForceListener listener : getItems())
        {
            listener.onProgress(force);
        }
    }

    /**
     * Notify listeners that a force has been created.
     */
    void notifyCreated(Force force)
    {
        Logger.getInstance().info("Force created on base " +
                BaseController.getInstance().getBase(force.getOriginBaseId()).getName() +
                " by player " +
                PlayerController.getInstance().getPlayer(force.getOwnerId()).getName() + " with " +
                force.getUnits() + " @ " +
                force.getKillPercentage() + " units, " +
                force.getRes() + " resources going to base " +
                BaseController.getInstance().getBase(force.getDestBaseId()).getName());

        for (ForceListener listener : getItems())
        {
            listener.onCreated(force);
        }
    }

    /**
     * @return true if a human player has sent a force this turn.
     */
    boolean isSentThisTurn()
    {
        return sentThisTurn;
    }

    /**
     * @return the number of active forces.
     */
    public int forceCount()
    {
        return forces.size();
    }

    /**
     * Notify listeners that a force has arrived.
     */
    void notifyArrived(Force force)
    {
        Base destination = BaseController.getInstance().getBase(force.getDestBaseId());

        Logger.getInstance().info(
                "A force owned by " +
                        PlayerController.getInstance().getPlayer(force.getOwnerId()).getName() +
                        " has arrived on base " + destination.getName() +
                        " owned by " + PlayerController.getInstance().getPlayer(destination.getOwnerId()).getName());

        for (ForceListener listener : getItems())
        {
            listener.onArrived(force);
        }
    }

    /**
     * Gets a copy of the forces.
     */
    public List getForces()
    {
        // This is a shallow copy. Changing the list leaves the controller alone, but the Force
        // objects are shared.
        List result = new ArrayList();
        result.addAll(forces);
        return result;
    }

    /**
     * Sort forces by priority.
     */
    void sortForces()
    {
        // Collections.sort is stable, so forces with equal priority keep their previous relative
        // order.
        Collections.sort(forces, new ForceComparator(this));
    }
    /**
     * Implement Updatable.
     */
    @Override
    public void onUpdate()
    {
        Logger.getInstance().info("================================");
        Logger.getInstance().info("ForceController: " + forces.size() + " active forces.");

        // The human-sent flag covers one turn and is cleared at the start of each update.
        sentThisTurn = false;

        // Sorting before advancing means forces heading to their owner's bases advance and arrive
        // before other forces in the same turn.
        sortForces();

        // move forces and process force arrivals
        for (Iterator iterator = forces.iterator(); iterator.hasNext();)
        {
            Force force = (Force)iterator.next();
            force.advanceTurn();
            notifyProgress(force);
            if (force.hasArrived())
            {
                notifyArrived(force);
                // The force is removed through the iterator. Listeners called during this loop
                // must not add or remove forces, or the iterator throws
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }
}
