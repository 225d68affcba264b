package com.melvetro.mysql.tutorial

/**
 * One video of a YouTube playlist: its id, its title and the address of its thumbnail.
 */
class YouTubeVideo(val id: String, val title: String, val thumbnailUrl: String)
