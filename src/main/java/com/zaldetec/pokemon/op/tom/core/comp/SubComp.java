package com.zaldetec.pokemon.op.tom.core.comp;

import com.zaldetec.pokemon.op.tom.core.Round;

import java.util.Comparator;

/**
 * This class is used to sort option objects. Upon creating a sorting method,
 * the initial comparator is established with a sub comparator which determines
 * the next order of the objects if the first one deems objects equal. If more
 * than two sub-comparators are used, a nested hierarchy of comparators will be
 * used. Therefore, when a subcomparator is used, the latest comparator will
 * take over the top level comparator, and the original subcomparator will be
 * set as the subcomparator of the latest comparator which will be used after
 * the latest comparator deems them the same.
 * 
 * @param <C>
 *          The type of the compared objects
 */
public abstract class SubComp<C> implements Comparator<C> {
  /**
   * Secondary comparator which will be used to discern between objects
   * considered equal by the original comparator.
   */
  protected SubComp<C> subComp;
  
  /**
   * The current round involved in this sub comparator.
   */
  protected Round round;

  /** Default constructor, no comparators. These must be set as appropriate */
  public SubComp() {
    subComp = null;
    round = null;
  }

  /**
   * Constructs a comparator with a subcomparator for the object and assumes the
   * role of the primary comparator
   * 
   * @param subComparator
   *          Comparator to be used when this one deems the objects equal. If
   *          null, then no subcomparator is to be used.
   */
  public SubComp(SubComp<C> subComparator) {
    // A null argument leaves subComp null, so there is no tie-breaker.
    if (subComparator != null) {
      this.subComp = subComparator;
    }

  }

  /**
   * Initializes the subcomparator with the current round.
   * 
   * @param round
   *          The current round
   */
  public SubComp(Round round) {
    // Carries a round but no subcomparator.
    this();
    this.round = round;
  }

  /**
   * Determines if the first object is smaller or larger than the second one.
   * The method is final in order to disallow extension of comparators so that
   * all subclasses will compare null objects in the same manner.
   */
  @Override
  public final int compare(C o1, C o2) {
    // Nulls sort after non-null objects. Because compare is final, every subclass orders nulls the
    // same way.
    if (o1 == null && o2 != null) {
      return 1;
    }
    if (o1 != null && o2 == null) {
      return -1;
    }
    if (o1 == null && o2 == null) {
      return 0;
    }
    // doCompare only ever receives two non-null objects.
    int result = doCompare(o1, o2);
    if (result == 0 && subComp != null) {
      if (subComp instanceof SubComp) {
        // The round is passed down the chain only when a tie occurs. A subcomparator that already
        // has a round keeps its own.
        subComp.setRound(this.round);
      }
      result = subComp.compare(o1, o2);
    }

    return result;
  }

  /**
   * Determines whether the objects are smaller than, equal to, or larger than
   * the other.
   * 
   * @param o1
   *          The first object
   * @param o2
   *          The second object
   * @return Rule: the method returns a negative integer, zero, or a positive
   *         integer as the first argument is smaller than, equal to, or larger
   *         than the second.
   */
  protected abstract int doCompare(C o1, C o2);

  /**
   * Sets the current round if it has not already been set. This is to allow for
   * old comparators without the need to create a new one to get the round.
   * 
   * @param round
   *          The current round.
   */
  public void setRound(Round round) {
    // The first round set wins and later calls change nothing. A round given to the constructor is
    // never replaced.
    if (this.round == null) {
      this.round = round;
    }
  }
}
