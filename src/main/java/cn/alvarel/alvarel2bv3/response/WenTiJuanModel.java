package cn.alvarel.alvarel2bv3.response;

/**
 * 28/marking_new/set_problem answers an empty data object.
 */
public class WenTiJuanModel {
}
