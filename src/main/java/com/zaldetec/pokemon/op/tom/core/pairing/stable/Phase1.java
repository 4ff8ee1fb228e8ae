package com.zaldetec.pokemon.op.tom.core.pairing.stable;

import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Stable Match Algorithm Phase 1.
 */

class Phase1<E>{

    /** Targets to pair**/
    private List<Target<E>> targets;
    
    /** Targets that still have to propose**/
    private Stack<Target<E>> free;
    
    /** Flag kept with the phase state; not read by the algorithm**/
    boolean skipOver;
    
   


    /**
     * Creates an object of Phase1.
     *@param list List of Targets.
     */
    public Phase1(List<Target<E>> list){

        targets = list;
        free = new Stack<Target<E>>();
        skipOver = false;
        // Every target starts free; because free is a Stack, the last target in the list is the
        // first to propose.
        this.free.addAll(targets);
    }

    /**
     * Applies Phase 1 of the stable matching algorithm to the preference lists.
     *@return True if the Phase was successfully applied.
     */
    public boolean applyPhase1(){

        while (!free.isEmpty()) {

            Target<E> p = free.pop();
            Logger.getLogger().debug("p: " + p.getElement());

            // A free target with an empty list has no one left to propose to, so Phase 1 fails.
            if(p.getPreferences().isEmpty()){
                return false;
            }

            // p proposes to the head of its list, which is taken as its most preferred remaining
            // target.
            Target<E> q = p.getPreferences().getFirst().getTarget();
            Logger.getLogger().debug("q:" + q.getElement());

            // If q prefers p over its current proposal, the current proposal becomes free again.

            if(q.hasProposal() && (
               (q.getPreferences().findForTarget(q.getProposal())).getOrderNum()
                 > (q.getPreferences().findForTarget(p).getOrderNum())))
                free.push(q.getProposal());
            
            // Set p as the new proposal of q.

            q.propose(p);

            // Delete the list of targets that q doesn't like as much as p.

            Preference<E> temp = q.getPreferences().findForTarget(p);
            // If p is missing from q's list, the rank stays at MAX_VALUE and nothing is deleted.
            int targetRank = Integer.MAX_VALUE;
            if (temp != null)
                targetRank = temp.getOrderNum();
            // Iterate over a copy, because q.delete removes entries from q's own list inside this
            // loop.
            Iterator<Preference<E>> itr = (new PreferenceList<E>(q.getPreferences())).iterator();
            while (itr.hasNext()){

                Preference<E> ref = itr.next();
                Target<E> r = ref.getTarget();
                // A lower order number means more preferred, so entries ranked at or above p are
                // kept.
                if(ref.getOrderNum() <= targetRank){
                continue;
                }
                Logger.getLogger().debug("r:" + r.getElement());
                if(q.getProposal().equals(ref.getTarget()))
                q.propose(null);
                // The delete is mutual, so q also leaves r's list.
                q.delete(r);
                // If the mutual delete empties r's list, r can never be matched and the phase
                // fails.
                if(r.getPreferences().isEmpty()){
                return false;
                }
            }
        }
        return true;
    }
}
